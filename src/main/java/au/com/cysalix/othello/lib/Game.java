/*
 * Holds an Othello game: the board, whose turn it is, the move history and one player per colour,
 * and reports changes to a single Listener. apply checks and records a move, then advances the
 * turn, handling passes and marking the end of the game with an EMPTY turn. undoLastMove cuts the
 * history back and rebuilds the board by replaying it from the start position. The listener gets
 * update with the move after each applied move, and the full update after init, undo and discard;
 * players are only looked up and interrupted here.
 */
package au.com.cysalix.othello.lib;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Game {
    public interface Listener {
        void update( Game game );
        void update( Game game, Board.Move move );
        void showLast( Game game, List<Integer> moves );
        void pass( Board.Colour colour );
    }

    public interface Player {
        interface Listener {
            void apply( Player player, Board.Move move );
        }

        boolean working();

        boolean interrupted();

        boolean automatic();

        void interrupt();

        void play( Game game, Board.Colour colour, Listener listener );
    }

    private LinkedList<Board.Move> mHistory = new LinkedList<>();
    private Board mBoard = new Board();
    private Board.Colour mTurn = Board.Colour.EMPTY;
    /**
     * One slot per Board.Colour ordinal, including EMPTY, which getCurrentPlayer reads once the
     * turn is EMPTY.
     */
    private Player mPlayers[] = { null, null, null };
    private Listener mListener;

    public void setPlayer( Board.Colour colour, Player player ) {
        mPlayers[colour.ordinal()] = player;
    }

    public Player getPlayer( Board.Colour colour ) {
        return mPlayers[colour.ordinal()];
    }

    public Player getCurrentPlayer() {
        return getPlayer( mTurn );
    }

    public Board getBoard() {
        return mBoard;
    }

    public Board.Colour getTurn() {
        return mTurn;
    }

    public LinkedList<Board.Move> getHistory() {
        return mHistory;
    }

    /**
     * After the game ends (turn EMPTY) on a board that isn't full, the leader is credited with the
     * empty squares: at 40 to 20 the leader scores 64 - 20 = 44, and the other side keeps 20.
     */
    public int getScore( Board.Colour colour ) {
        int mine = mBoard.count( colour );

        if ( mTurn == Board.Colour.EMPTY ) {
            int other = mBoard.count( Board.opponent( colour ) );
            if ( mine + other < 64 &&
                  mine > other ) {
                mine = 64 - other;
            }
        }

        return mine;
    }

    public void init() {
        mBoard.init();
        mTurn = Board.Colour.BLACK;
        updateListener();
    }

    /**
     * Collects the trailing run of moves by the colour that moved last, newest first, so after a
     * pass both of that colour's consecutive moves are shown.
     */
    public boolean showLastMove() {
        if ( !mHistory.isEmpty() ) {
            List<Integer> positions = new LinkedList<>();
            Board.Colour last = mHistory.getLast().mColour;
            for ( Iterator<Board.Move> it = mHistory.descendingIterator();
                  it.hasNext(); ) {
                Board.Move move = it.next();

                if ( move.mColour == last ) {
                    positions.add( move.mPos );
                } else {
                    break;
                }
            }
            if ( positions.isEmpty() ) {
                return false;
            }
            if ( mListener != null ) {
                mListener.showLast( this, positions );
            }
            return true;
        }
        return false;
    }

    /**
     * When the game is over it targets WHITE if BLACK is automatic and BLACK otherwise; during
     * play, an automatic player to move hands the target to its opponent, so the players consulted
     * must be set. It then removes moves from the end up to and including the target colour's
     * latest move, so history B, W, W with BLACK targeted loses all three. Finally it replays the
     * rest onto a fresh board.
     */
    public boolean undoLastMove() {
        if ( !mHistory.isEmpty() ) {
            if ( mTurn == Board.Colour.EMPTY ) {
                if ( getPlayer( Board.Colour.BLACK ).automatic() ) {
                    mTurn = Board.Colour.WHITE;
                } else {
                    mTurn = Board.Colour.BLACK;
                }
            } else if ( getPlayer( mTurn ).automatic() ) {
                mTurn = Board.opponent( mTurn );
            }
            boolean found = false;
            for ( Board.Move move : mHistory ) {
                if ( move.mColour == mTurn ) {
                    found = true;
                    break;
                }
            }
            if ( !found ) {
                return false;
            }
            for ( Board.Move last = mHistory.removeLast(); last.mColour != mTurn; last = mHistory.removeLast() ) {}
            Board undo = new Board();
            undo.init();
            for ( Board.Move move : mHistory ) {
                undo.apply( move );
            }
            mBoard.copy( undo );
            updateListener();

            return true;
        }
        return false;
    }

    /**
     * Rejects a move made out of turn or one the board refuses, leaving the history unchanged; a
     * copy is stored so the caller may reuse its Move. The opponent moves next if able; if neither
     * side can move, the turn becomes EMPTY; otherwise the mover keeps the turn and the listener
     * hears pass for the opponent before the update.
     */
    public boolean apply( Board.Move move ) {
        if ( move.mColour != mTurn ||
              !mBoard.apply( move ) ) {
            return false;
        }
        mHistory.addLast( new Board.Move( move ) );

        Board.Colour colour = Board.opponent( mTurn );

        if ( mBoard.mobility( colour ) > 0 ) {
            mTurn = colour;
        } else if ( mBoard.mobility( mTurn ) == 0 ) {
            mTurn = Board.Colour.EMPTY;
        } else {
            if ( mListener != null ) {
                mListener.pass( colour );
            }
        }
        updateListener( move );

        return true;
    }

    /**
     * Stops the current player, empties the board and sends a full update; the history and the
     * turn are left as they are.
     */
    public void discard() {
        interrupt();
        mBoard.clear();
        updateListener();
    }

    public void setGameListener( Listener listener ) {
        mListener = listener;
    }

    public void updateListener( Board.Move move) {
        if ( mListener != null ) {
            mListener.update( this, move );
        }
    }

    public void updateListener() {
        if ( mListener != null ) {
            mListener.update( this );
        }
    }

    public void interrupt() {
        Player player = getCurrentPlayer();

        if ( player != null ) {
            player.interrupt();
        }
    }
}
