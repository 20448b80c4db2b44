package au.com.cysalix.othello.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The computer player. It looks at each of its own moves and then skill more plies, with
 * alpha-beta pruning, valuing the positions it reaches with its evaluator.
 */
public class AutoPlay implements Game.Player {
    public interface BoardEval {
        int boardValue(BitBoard b, BitBoard.Colour colour, int myMoves, int opponentMoves);
    }

    /**
     * Above any evaluator's value, so a won end beats every position and a lost end is the worst.
     */
    private static final int END = 1000000;

    private int mSkill;
    private BoardEval mEval;
    private Board.Colour mColour;
    private AsyncPlay mTask;
    private volatile boolean mInterrupted;
    private boolean mWorking;

    public void skill(int skill, BoardEval eval) {
        mSkill = skill;
        mEval = eval;
    }

    @Override
    public void play(Game game, Board.Colour colour, final Listener listener) {
        mColour = colour;
        mInterrupted = false;
        mWorking = true;
        mTask = new AsyncPlay(this, new AsyncPlay.Listener() {
            @Override
            public void complete(Board.Move move) {
                mWorking = false;
                listener.apply(AutoPlay.this, move);
            }
        });
        mTask.execute(game);
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
        mWorking = false;
        if (mTask != null) {
            // A cancelled task never reaches its listener.
            mTask.cancel(true);
        }
    }

    @Override
    public boolean interrupted() {
        return mInterrupted;
    }

    @Override
    public boolean automatic() {
        return true;
    }

    @Override
    public boolean working() {
        return mWorking;
    }

    /**
     * The best move on board for the colour last given to play, or null when it has none.
     */
    public Board.Move getMove(Board board) throws InterruptedException {
        long black = 0L, white = 0L;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                Board.Colour square = board.index(Board.getPos(x, y));
                if (square == Board.Colour.BLACK) {
                    black |= 1L << (x + 8 * y);
                } else if (square == Board.Colour.WHITE) {
                    white |= 1L << (x + 8 * y);
                }
            }
        }
        BitBoard bits = new BitBoard(black, white, board.free());
        BitBoard.Colour colour =
                mColour == Board.Colour.BLACK ? BitBoard.Colour.BLACK : BitBoard.Colour.WHITE;

        List<Integer> indices = new ArrayList<>();
        for (long moves = bits.getMoves(colour); moves != 0; moves &= moves - 1) {
            indices.add(Long.numberOfTrailingZeros(moves));
        }
        // Moves of equal value are chosen between at random.
        Collections.shuffle(indices);

        Board.Move best = null;
        int alpha = -Integer.MAX_VALUE;
        BitBoard.Move move = new BitBoard.Move();
        move.mColour = colour;
        for (int index : indices) {
            move.mIndex = index;
            bits.apply(move);
            int value = -search(bits, BitBoard.opponent(colour), mSkill, -Integer.MAX_VALUE, -alpha);
            bits.undo(move);
            if (value > alpha) {
                alpha = value;
                best = new Board.Move();
                best.mColour = mColour;
                best.mPos = Board.getPos(index & 7, index >>> 3);
            }
        }
        return best;
    }

    /**
     * The value of the position for colour, who is to move, searched depth more plies.
     */
    private int search(BitBoard bits, BitBoard.Colour colour, int depth, int alpha, int beta)
            throws InterruptedException {
        if (mInterrupted || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        BitBoard.Colour opponent = BitBoard.opponent(colour);
        long moves = bits.getMoves(colour);
        if (moves == 0) {
            if (bits.getMoves(opponent) == 0) {
                int margin = bits.count(colour) - bits.count(opponent);
                return margin > 0 ? END + margin : (margin < 0 ? margin - END : 0);
            }
            // A pass: the opponent moves again from the same position.
            return -search(bits, opponent, depth, -beta, -alpha);
        }
        if (depth == 0) {
            return mEval.boardValue(bits, colour, BitBoard.count(moves),
                    BitBoard.count(bits.getMoves(opponent)));
        }
        BitBoard.Move move = new BitBoard.Move();
        move.mColour = colour;
        for (; moves != 0; moves &= moves - 1) {
            move.mIndex = Long.numberOfTrailingZeros(moves);
            bits.apply(move);
            int value = -search(bits, opponent, depth - 1, -beta, -alpha);
            bits.undo(move);
            if (value >= beta) {
                return value;
            }
            if (value > alpha) {
                alpha = value;
            }
        }
        return alpha;
    }
}
