/*
 * Computes a computer move off the UI thread. doInBackground asks the AutoPlay for a move on the
 * first Game's board, and onPostExecute hands the result, which may be null, to the Listener on
 * the UI thread. Completion and cancellation both drop the game and player references, so an
 * instance serves a single run.
 */
package au.com.cysalix.othello.lib;

import android.os.AsyncTask;

public class AsyncPlay
        extends AsyncTask<Game, Void, Board.Move> {
    interface Listener {
        void complete(Board.Move move);
    }

    private AutoPlay mPlayer;
    private Game mGame;
    private Listener mListener;

    public AsyncPlay(AutoPlay player, Listener listener) {
        mPlayer = player;
        mListener = listener;
    }

    @Override
    protected Board.Move doInBackground(Game... games) {
        Board.Move move = null;

        if (mPlayer != null) {
            mGame = games[0];
            try {
                move = mPlayer.getMove(mGame.getBoard());
            } catch (InterruptedException ignored) {
            }
        }
        return move;
    }

    @Override
    protected void onPostExecute(Board.Move move) {
        mListener.complete(move);
        mGame = null;
        mPlayer = null;
        super.onPostExecute(move);
    }

    @Override
    protected void onCancelled() {
        mGame = null;
        mPlayer = null;
        super.onCancelled();
    }
}
