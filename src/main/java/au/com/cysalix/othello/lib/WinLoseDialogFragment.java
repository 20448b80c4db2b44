/*
 * Shows a one-player game result. setScore stores the player's and opponent's scores and a
 * listener; onCreateView shows won, lost or drawn, applies the application typeface, and makes
 * Play Again call the listener. setScore must run before the view is created, or both scores are 0
 * and the dialog shows a draw.
 */
package au.com.cysalix.othello.lib;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Win/Lose Dialog Fragment - with win or lose text and a 'Play Again' button
 */
public class WinLoseDialogFragment extends DialogFragment
{
  private int mScore,mOppScore;
  /**
   * The click handler calls this directly, so it must be set before Play Again is pressed.
   */
  private Listener mListener;

  public WinLoseDialogFragment()
  {
  }

  public interface Listener
  {
    void onPlayAgain();
  }

  /**
   * Set the played scores and the 'Play Again' listener
   */
  public void setScore(int score, int oppScore, Listener listener)
  {
    mScore = score;
    mOppScore = oppScore;
    mListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_win_lose_dialog, container, false);
    // E.g. 35 against 29 shows won, 29 against 35 shows lost, and 32 against 32 shows drew.
    int text = mScore>mOppScore ? R.string.you_won :
        (mScore<mOppScore ? R.string.you_lost :
         R.string.you_drew);

    OthelloApplicationBase app = (OthelloApplicationBase)rootView.getContext().getApplicationContext();
    TextView dialogtitle = rootView.findViewById(R.id.DialogTitle);
    dialogtitle.setText(text);
    dialogtitle.setTypeface(app.getTypeFace());

    TextView play = rootView.findViewById(R.id.PlayAgain);
    play.setTypeface(app.getTypeFace());
    play.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        mListener.onPlayAgain();
      }
    });

    return rootView;
  }
}
