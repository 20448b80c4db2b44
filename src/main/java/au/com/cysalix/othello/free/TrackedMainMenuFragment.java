/*
 * Runs the main menu over a board view that plays a computer-versus-computer demo. setBoardView
 * and setMainMenuListener must be called before the view is created, because onCreateView and the
 * button handlers use both. The demo advances from board animations: onResume registers an
 * AnimationListener, and each finished move asks the current player to play. PlayerListener then
 * applies that move to mGame, which animates the board again. Each menu button except RemoveAds
 * stops the demo before passing control to the Listener.
 */
package au.com.cysalix.othello.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.cysalix.othello.lib.AutoPlay;
import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.GLBoardView;
import au.com.cysalix.othello.lib.Game;
import au.com.cysalix.othello.lib.ImprovedEvaluator;

/**
 * Main menu fragment for the application
 */
public class TrackedMainMenuFragment extends Fragment {

    private OthelloApplication mApp;
    private GLBoardView mBoardView;
    private Listener mListener;
    /**
     * This is replaced by each call to newDemo, so the listeners always act on the latest demo
     * game.
     */
    private Game mGame;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (OthelloApplication) getActivity().getApplication();
    }

    interface Listener {
        void settings();

        void removeAds();

        void onePlayer();

        void twoPlayers();
    }

    public TrackedMainMenuFragment() {
    }

    public void setBoardView(GLBoardView view) {
        mBoardView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main_menu, container, false);

        v.findViewById(R.id.OnePlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One player and Settings discard the demo, while Two players only interrupts it.
                mGame.discard();
                mListener.onePlayer();
            }
        });

        v.findViewById(R.id.TwoPlayers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGame.interrupt();
                mListener.twoPlayers();
            }
        });

        v.findViewById(R.id.Settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGame.discard();
                mListener.settings();
            }
        });

        v.findViewById(R.id.RemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing ads leaves the demo running.
                mListener.removeAds();
            }
        });

        mBoardView.showGrid();

        // The board must already be set here, because the game reports to the board view's game
        // listener.
        newDemo();

        return v;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();

        // The board's animations drive the demo game
        mBoardView.setAnimationListener(new AnimationListener());
        mBoardView.setNoToasts();
        mApp.clearHelpId();
    }

    public void setMainMenuListener(Listener listener) {
        mListener = listener;
    }

    // Starts a computer-versus-computer game shown behind the menu
    private void newDemo() {
        mGame = new Game();

        AutoPlay auto = new AutoPlay();
        // Both sides use the same depth and evaluator, so the demo pits equal players against each
        // other.
        auto.skill(4, new ImprovedEvaluator());

        mGame.setPlayer(Board.Colour.WHITE, auto);

        auto = new AutoPlay();
        auto.skill(4, new ImprovedEvaluator());
        mGame.setPlayer(Board.Colour.BLACK, auto);

        mGame.setGameListener(mBoardView.getGameListener());

        mGame.init();
    }

    private class PlayerListener implements Game.Player.Listener {

        @Override
        public void apply(Game.Player player, Board.Move move) {
            // If the game was interrupted while this player was thinking, its move is dropped.
            if (!player.interrupted())
                mGame.apply(move);
        }
    }

    private class AnimationListener implements GLBoardView.AnimationListener {
        @Override
        public void onMoveComplete() {
            // This guards against animations that finish before any demo exists.
            if (mGame != null) {
                Game.Player player = mGame.getCurrentPlayer();
                // With no player to move, a new demo starts
                if (player != null) {
                    player.play(mGame, mGame.getTurn(), new PlayerListener());
                } else {
                    // Starting a fresh game here keeps the demo looping.
                    newDemo();
                }
            }
        }
    }
}
