/*
 * Runs a one-player Othello game between a human ManualPlay and a computer AutoPlay, drawn on a
 * GLBoardView that the host must pass in through setBoardView and setOptions before the fragment
 * is attached and its view created. Turns run in a loop: when the board view finishes animating,
 * AnimationListener refreshes the scores and either starts the current player or ends the game,
 * and then a tap (SelectionListener) or the computer's choice (PlayerListener) applies the next
 * move. The flag mMoveComplete, shared by these listeners, is set when a turn starts after an
 * animation and cleared once a move is accepted, so taps during an animation are ignored. When the
 * game ends, a result dialog is stacked over the board and the result is logged, with listeners
 * detached until the player chooses to play again or undo.
 */
package au.com.cysalix.othello.free;

import android.animation.ObjectAnimator;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.cysalix.othello.lib.AutoPlay;
import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.Board.Colour;
import au.com.cysalix.othello.lib.Board.Move;
import au.com.cysalix.othello.lib.GLBoardView;
import au.com.cysalix.othello.lib.Game;
import au.com.cysalix.othello.lib.Game.Player;
import au.com.cysalix.othello.lib.ManualPlay;
import au.com.cysalix.othello.lib.OnePlayerOptions;
import au.com.cysalix.othello.lib.PlayerFactory;
import au.com.cysalix.othello.lib.Settings;
import au.com.cysalix.othello.lib.Statistics;
import au.com.cysalix.othello.lib.WinLoseDialogFragment;

public class TrackedOnePlayerGameFragment extends Fragment
{
    private Game mGame;
    private Settings mSettings;
    private OnePlayerOptions mOptions;
    private GLBoardView mBoardView;
    /**
     * Progress indicator taken from the activity's layout, shown while the computer is thinking.
     */
    private ProgressBar mWorking;
    /**
     * Tap gate: set when a turn starts after the board view finishes animating, and cleared when a
     * move is accepted or a new game begins.
     */
    private boolean mMoveComplete;
    private OthelloApplication mApp;
    
    /**
     * Handles taps on board squares; pos is passed unchanged as the move's position.
     */
    private class SelectionListener implements GLBoardView.SelectionListener
    {    	
		@Override
		public void onSelect(int pos) {
            // Taps are ignored until the previous move has finished animating, and also on the
            // computer's turn or after the game ends, when there is no current player.
            if (mMoveComplete)
            {
            	Player player = mGame.getCurrentPlayer();
            	if (player != null && !player.automatic())
                {
                    // Removes the turn highlight before trying the move. It is restored to the
                    // mover's colour if apply rejects the move.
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
                        // Closing the gate blocks further taps until the board view reports that
                        // the new move has been animated.
                        mMoveComplete = false;
                        click();
                    }
                }
            }
		}
    }
    
    private class PlayerListener implements Game.Player.Listener
    {
        @Override
        public void apply(Player player, Move move)
        {
            hideWorking();
            // A move found after interrupt was called, as on undo or destroy, is dropped so it
            // does not land on a board that has since changed.
            if (!player.interrupted())
                if (mGame.apply(move))
                {
                    mMoveComplete = false;
                    click();
                }
        }
    }
    
    /**
     * Called by the board view after it animates a move, and drives the next turn.
     */
    private class AnimationListener implements GLBoardView.AnimationListener
    {
        @Override
        public void onMoveComplete()
        {
        	displayScores();
        	Player player = mGame.getCurrentPlayer();
            if (player != null)
            {
                // A player that is still working on a move is not started a second time.
                if (!player.working())
                {
                    mMoveComplete = true;
                    if (player.automatic())
                    	showWorking();
                    // Starts the current player's turn; the computer hands back its choice through
                    // PlayerListener.apply.
                    player.play(mGame, mGame.getTurn(), new PlayerListener());
                }
            }
            else
            	gameOver();
        }
    }

	/**
	 * Must be called before onAttach, which uses the view, and before onCreateView, which wires
	 * the new game to it.
	 */
	public void setBoardView(GLBoardView boardView) {
		mBoardView = boardView;
	}

	/**
	 * Plays the system tick sound for an accepted move when sounds are on.
	 */
	private void click() {
        if (mSettings.mSounds)
        	mApp.playOnce(Uri.parse("/system/media/audio/ui/Effect_Tick.ogg"));
    }

	@Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Settings are reread on each attach.
        mSettings = Settings.read(activity);
        mWorking = activity.findViewById(R.id.Working);
        mBoardView.showGrid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application object supplies the sound, help and analytics helpers used below.
        mApp = (OthelloApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_one_player_game, container, false);
        // Each new view starts a fresh game, so setOptions must already have been called.
        newGame();
        return view;
    }

    @Override
    public void onPause()
    {
        // Detaching listeners keeps board callbacks from reaching the fragment while it is paused.
        clearListeners();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mBoardView.setOneEnded();
    	mBoardView.reloadSettings();
        // Listeners are restored while getTurn is not EMPTY, and when the game ended as this
        // screen paused, before its dialog showed. While the dialog shows they stay cleared until
        // playAgain or undoLastMove.
        if (mGame.getTurn() != Colour.EMPTY)
        {
            setupListeners();
            Player player = mGame.getCurrentPlayer();
            // Shows the spinner again if the computer is still thinking from before the pause.
            if (player.working())
                showWorking();
        }
        else if (getFragmentManager().findFragmentById(R.id.Dialog) == null)
            setupListeners();
        // Button handlers are reattached on every resume.
        activateButtons();
        mApp.setHelpId("one_player_game");
    }

    @Override
    public void onDestroy()
    {
        // Stops any computer search so that its result is not applied after the fragment is gone.
        interrupt();
        super.onDestroy();
    }

    private void showWorking()
    {
        mWorking.setVisibility(View.VISIBLE);
        // Fades the spinner in from transparent to opaque over one second.
        ObjectAnimator.ofFloat(mWorking, "alpha", 0.0F, 1.0F).setDuration(1000).start();
    }

    private void hideWorking()
    {
        mWorking.setVisibility(View.GONE);
    }

    private void interrupt()
    {
        mGame.interrupt();
        hideWorking();
    }

    private void activateButtons()
    {
        Activity activity = getActivity();
        activity.findViewById(R.id.UndoLastMove).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	TrackedOnePlayerGameFragment.this.undoLastMove();
            }
        });
        activity.findViewById(R.id.ShowLastMove).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	TrackedOnePlayerGameFragment.this.showLastMove();
            }
        });
    }

    public void setOptions(OnePlayerOptions options)
    {
        mOptions = options;
    }

    private AutoPlay newPlayer(int skillLevel)
    {
        return PlayerFactory.create(skillLevel);
    }

    private void newGame()
    {
        // Used for the first game in Both mode, when there is no previous game to swap from.
        Colour colour = Colour.BLACK;
        switch(mOptions.mPlayMode)
        {
            case Black: colour = Colour.BLACK; break;
            case White: colour = Colour.WHITE; break;
            case Both:
                // Swap sides with the previous game
                if (mGame != null)
                    colour =
                        mGame.getPlayer(Colour.BLACK).automatic()
                            ? Colour.BLACK
                            : Colour.WHITE;
                break;
        }
        mGame = new Game();
        mGame.setPlayer(colour, new ManualPlay());
        AutoPlay autoPlay = newPlayer(mOptions.mSkillLevel);
        mGame.setPlayer(Board.opponent(colour), autoPlay);
        mGame.setGameListener(mBoardView.getGameListener());
        mGame.init();
        // The gate stays closed until the board view's first onMoveComplete.
        mMoveComplete = false;
    }

	/**
	 * Shows how many stones of one colour are on the board in the given TextView.
	 */
	private void displayScore(Colour colour, int id)
    {
        Board board = mGame.getBoard();
        int score = board.count(colour);
        TextView scoreText = getActivity().findViewById(id);
        scoreText.setText(Integer.toString(score));
    }
    
    private void displayWhiteScore()
    {
        displayScore(Colour.WHITE, R.id.WhiteScore);
    }

    private void displayBlackScore()
    {
        displayScore(Colour.BLACK, R.id.BlackScore);
    }

    private void displayScores()
    {
        displayBlackScore();
        displayWhiteScore();
        displayTurn();
    }

    /**
     * Highlights the rim of the side to move; EMPTY or any other value clears both highlights.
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
     * Highlights a side only when a human is to move, so nothing is marked on the computer's turn
     * or after the game ends.
     */
    private void displayTurn()
    {
        Player player = mGame.getCurrentPlayer();
        if (player == null || player.automatic())
            displayTurn(Colour.EMPTY);
        else
            displayTurn(mGame.getTurn());
    }    
      
    /**
     * Detaches listeners first so the board ignores taps while the result dialog is shown.
     */
    private void gameOver()
    {
        clearListeners();
        WinLoseDialogFragment dialog = new WinLoseDialogFragment();
        // Scores are reported from the human's side.
        Colour colour = getManualColour();
        int myScore = mGame.getScore(colour);
        int theirScore = mGame.getScore(Board.opponent(colour));
        dialog.setScore(myScore, theirScore, new WinLoseDialogFragment.Listener() {
			@Override
			public void onPlayAgain() { TrackedOnePlayerGameFragment.this.playAgain(); }
        });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back-stack entry lets playAgain and undoLastMove remove the dialog with
        // popBackStack.
        transaction.addToBackStack("gameOver").
                setCustomAnimations(
                        R.animator.zoom_in, R.animator.zoom_out,
                        R.animator.zoom_in, R.animator.zoom_out).add(R.id.Dialog, dialog).commit();
        reportGame(colour, myScore, theirScore);
    }

    private void reportGame(Colour colour, int myScore, int theirScore)
    {
        // Example: skill level 2 is logged as level 3, and a 40 to 24 result is logged as a score
        // of 16.
        int level = mOptions.mSkillLevel + 1;
        // value is whatever Statistics.addGame returns after recording the game, and it is logged
        // as an analytics event named post_score.
        int value = Statistics.addGame(getActivity(), level, myScore, theirScore);
        String character = colour == Colour.BLACK ? "black" : "white";
        int result = myScore - theirScore;
        Bundle params = new Bundle();
        params.putLong("level", level);
        params.putString("character", character);
        params.putLong("score", result);
        params.putLong("value", value);
        mApp.getFirebase().logEvent("post_score", params);
    }

    private void playAgain()
    {
        // Removes the result dialog before the next game starts; in Both mode newGame swaps the
        // human's colour.
        getFragmentManager().popBackStack();
        setupListeners();
        newGame();
    }

    private Colour getManualColour()
    {
        // The human holds whichever colour the computer does not.
        return mGame.getPlayer(Colour.BLACK).automatic() ? Colour.WHITE : Colour.BLACK;
    }

    private void showLastMove()
    {
        mGame.showLastMove();
    }

    private void undoLastMove()
    {
        // No current player means the game has ended and the dialog is up, so the dialog is
        // dismissed and the listeners restored.
        if (mGame.getCurrentPlayer() == null)
        {
            getFragmentManager().popBackStack();
            setupListeners();
        }
        else
            interrupt();
        // Nothing is taken back while the computer finds its first move, so the computer stopped
        // above starts again.
        if (!mGame.undoLastMove() && mMoveComplete && mGame.getCurrentPlayer().automatic())
            new AnimationListener().onMoveComplete();
    }

    /**
     * The listeners keep no state of their own; all of it lives in this fragment's fields.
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
