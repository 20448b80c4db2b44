/*
 * Shows a two-player result with one panel per player. setScore stores both scores and a listener;
 * onCreateView reads them, picks a won, lost or drawn message for each player, and wires both Play
 * Again buttons to the same listener. The white panel is rotated 180 degrees so it faces the
 * opposite edge of the device. setScore has to run before the view is created, or both scores stay
 * 0 and both players see a draw.
 */
package au.com.cysalix.othello.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Win/Lose fragment for two player play - with a panel for each player
 */

public class TwoPlayerWinLoseDialogFragment extends Fragment
{
  private View mView;
  private int mBlackScore,mWhiteScore;
  /**
   * The click handlers call this directly, so it must be non-null before either Play Again button
   * is pressed.
   */
  private Listener mListener;

  public TwoPlayerWinLoseDialogFragment()
  {
  }

  public interface Listener
  {
    void onPlayAgain();
  }

  /**
   * Set the new win/lose score
   */
  public void setScore(int black, int white, Listener listener)
  {
    mBlackScore = black;
    mWhiteScore = white;
    mListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    int blacktext,
        whitetext;
    mView = inflater.inflate(R.layout.fragment_two_player_win_lose_dialog, container, false);
    View w = mView.findViewById(R.id.WhitePanel);
    w.setRotation(180);
    // E.g. black 40 and white 24 shows won to black and lost to white, while 32 each shows drew to
    // both.
    if (mBlackScore>mWhiteScore)
    {
      blacktext = R.string.you_won;
      whitetext = R.string.you_lost;
    }
    else if (mBlackScore<mWhiteScore)
    {
      blacktext = R.string.you_lost;
      whitetext = R.string.you_won;
    }
    else
    {
      blacktext = R.string.you_drew;
      whitetext = R.string.you_drew;
    }
    OthelloApplicationBase app = (OthelloApplicationBase)mView.getContext().getApplicationContext();
    TextView title = mView.findViewById(R.id.BDialogTitle);
    title.setText(blacktext);
    title.setTypeface(app.getTypeFace());

    title = mView.findViewById(R.id.WDialogTitle);
    title.setText(whitetext);
    title.setTypeface(app.getTypeFace());

    TextView play = mView.findViewById(R.id.BPlayAgain);
    play.setTypeface(app.getTypeFace());
    play.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        mListener.onPlayAgain();
      }
    });
    // The second button goes to the same callback, so either player can restart.
    play = mView.findViewById(R.id.WPlayAgain);
    play.setTypeface(app.getTypeFace());
    play.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        mListener.onPlayAgain();
      }
    });
    return mView;
  }
}
