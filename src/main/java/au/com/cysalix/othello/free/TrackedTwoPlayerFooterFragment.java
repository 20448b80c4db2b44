/*
 * Runs a two-player Othello game on one device, with both colours given to ManualPlay and moves
 * entered by tapping a GLBoardView that the host supplies through setBoardView. Taps go to
 * SelectionListener, which applies a move for the colour whose turn it is. When the board view
 * finishes animating, AnimationListener refreshes the score and turn display, reopens taps through
 * mMoveComplete and, if no player is left to move, shows a result dialog. The dialog sits on the
 * back stack with listeners detached until the players choose to play again.
 */
package au.com.cysalix.othello.free;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.Board.Colour;
import au.com.cysalix.othello.lib.Board.Move;
import au.com.cysalix.othello.lib.GLBoardView;
import au.com.cysalix.othello.lib.Game;
import au.com.cysalix.othello.lib.Game.Player;
import au.com.cysalix.othello.lib.ManualPlay;
import au.com.cysalix.othello.lib.Settings;
import au.com.cysalix.othello.lib.TwoPlayerWinLoseDialogFragment;

public class TrackedTwoPlayerFooterFragment extends Fragment
{
    /**
     * System tick sound played when a move is accepted.
     */
    private static String CLICK = "/system/media/audio/ui/Effect_Tick.ogg";
    private Game mGame;
    /**
     * Tap gate: set when the board view finishes animating a move, and cleared when a move is
     * accepted or a new game starts.
     */
    private boolean mMoveComplete;
    private Settings mSettings;
    private GLBoardView mBoardView;
    private OthelloApplication mApp;

    /**
     * Must be called before onCreateView, because newGame wires the game to this view.
     */
    public void setBoardView(GLBoardView boardView)
    {
    	mBoardView = boardView;
    }
    
    private class SelectionListener implements GLBoardView.SelectionListener
    {
		@Override
		public void onSelect(int pos) {
            // Taps count only after the last move has finished animating and while the game still
            // has a player to move.
            if (mMoveComplete && mGame.getCurrentPlayer() != null)
            {
                // Removes the turn highlight before trying the move. It is restored to the mover's
                // colour if apply rejects the move.
                displayTurn(Colour.EMPTY);
                Move move = new Move();
                move.mPos = pos;
                move.mColour = mGame.getTurn();
                if (!mGame.apply(move))
                {
                    // An illegal square shakes the board only when the bad-move setting is on.
                    if (mSettings.mBadMoves)
                    	mBoardView.shakeBoard();
                    displayTurn(move.mColour);
                }
                else
                {
                    // Closes the gate until the board view reports that the move has been
                    // animated.
                    mMoveComplete = false;
                    click();
                }
            }
		}
    }

    private class AnimationListener implements GLBoardView.AnimationListener
    {
        @Override
        public void onMoveComplete()
        {
        	displayScores();
            // No player is started here as on the one-player screen; the next tap supplies the
            // move.
            mMoveComplete = true;
            // No current player marks the end of the game.
            if (mGame.getCurrentPlayer() == null)
            	gameOver();
        }
    }
    
    private void click() {
        if (mSettings.mSounds)
        	mApp.playOnce(Uri.parse(CLICK));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mApp = (OthelloApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_two_player_footer, container, false);
        newGame();
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Settings are reread on each attach.
        mSettings = Settings.read(activity);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mBoardView.setTwoEnded();
        // Listeners are restored while getTurn is not EMPTY, and when the game ended as this
        // screen paused, before its dialog showed.
        if (mGame.getTurn() != Colour.EMPTY
                || getFragmentManager().findFragmentById(R.id.Dialog) == null)
            setupListeners();
        mApp.setHelpId("two_player_game");
    }

    @Override
    public void onPause()
    {
        // Detaching listeners keeps board callbacks from reaching the paused fragment.
        clearListeners();
        super.onPause();
    }

    /**
     * Shows how many stones of one colour are on the board in the given TextView.
     */
    private void displayScore(Colour colour, int id)
    {
        Board board = mGame.getBoard();
        int score = board.count(colour);
        TextView text = getActivity().findViewById(id);
        text.setText(Integer.toString(score));
    }
    
    private void displayWhiteScore()
    {
        displayScore(Colour.WHITE, R.id.WhiteScore);
    }

    private void displayBlackScore()
    {
        displayScore(Colour.BLACK, R.id.BlackScore);
    }

    /**
     * Highlights the rim of the side to move; EMPTY or any other value clears both.
     */
    private void displayTurn(Colour turn)
    {
        Activity activity = getActivity();
        LinearLayout blackStone = activity.findViewById(R.id.BlackStone);
        LinearLayout whiteStone = activity.findViewById(R.id.WhiteStone);
        switch (turn)
        {
            case BLACK:
                blackStone.setBackgroundResource(R.drawable.black_stone_rim_sel);
                whiteStone.setBackgroundResource(R.drawable.white_stone_rim);
                break;
            case WHITE:
                blackStone.setBackgroundResource(R.drawable.black_stone_rim);
                whiteStone.setBackgroundResource(R.drawable.white_stone_rim_sel);
                break;
            default:
                blackStone.setBackgroundResource(R.drawable.black_stone_rim);
                whiteStone.setBackgroundResource(R.drawable.white_stone_rim);
                break;
        }
    }

    /**
     * After the game ends there is no current player, so neither side is highlighted.
     */
    private void displayTurn()
    {
        Player player = mGame.getCurrentPlayer();
        if (player == null || player.automatic())
            displayTurn(Colour.EMPTY);
        else
            displayTurn(mGame.getTurn());
    }

    private void displayScores()
    {
        displayBlackScore();
        displayWhiteScore();
        displayTurn();
    }

    /**
     * Detaches listeners first so the board ignores taps while the result dialog shows.
     */
    private void gameOver()
    {
        clearListeners();
        TwoPlayerWinLoseDialogFragment dialog = new TwoPlayerWinLoseDialogFragment();
        Board board = mGame.getBoard();
        // Black's count is passed first and white's second, both read straight from the board.
        dialog.setScore(
                board.count(Colour.BLACK),
                board.count(Colour.WHITE), new TwoPlayerWinLoseDialogFragment.Listener()
                {
                    @Override
                    public void onPlayAgain()
                    {
                        playAgain();
                    }
                });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back-stack entry lets playAgain remove the dialog with popBackStack.
        transaction.addToBackStack("gameOver").
                setCustomAnimations(R.animator.zoom_in, R.animator.zoom_out,
                                    R.animator.zoom_in, R.animator.zoom_out).
                                            add(R.id.Dialog, dialog).commit();
    }

    /**
     * Dismisses the dialog, reattaches the listeners and then starts a fresh game.
     */
    private void playAgain()
    {
        getFragmentManager().popBackStack();
        setupListeners();
        newGame();
    }

    private void newGame()
    {
        mGame = new Game();
        mGame.setGameListener(mBoardView.getGameListener());
        mGame.setPlayer(Colour.BLACK, new ManualPlay());
        mGame.setPlayer(Colour.WHITE, new ManualPlay());
        mGame.init();
        // The gate stays closed until the board view's first onMoveComplete.
        mMoveComplete = false;
    }

    /**
     * The listeners keep no state; all of it lives in this fragment's fields.
     */
    private void setupListeners()
    {
        mBoardView.setAnimationListener(new AnimationListener());
        mBoardView.setSelectionListener(new SelectionListener());
    }

    private void clearListeners()
    {
    	mBoardView.setAnimationListener(null);
    	mBoardView.setSelectionListener(null);
    }

}
