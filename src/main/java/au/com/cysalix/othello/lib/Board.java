/*
 * Represents the position as a 100-cell array: a 10x10 grid whose outer ring is EDGE, so every
 * directional walk stops at the border without bounds checks. Playable cells are x+10*y+11 for x
 * and y in 0..7, and DIR holds the eight neighbour offsets in that layout. apply, isValid and
 * mobility share one walk: step over opponent discs in a direction, and succeed if an own disc
 * follows at least one of them. clear or init must run first, because the array starts full of
 * nulls and mFree starts at -1.
 */
package au.com.cysalix.othello.lib;

public class Board {

    public enum Colour {
        EMPTY, WHITE, BLACK, EDGE;
    }

    /**
     * EMPTY and EDGE both map to EMPTY, so a walk never treats an empty or border square as an
     * opponent disc.
     */
    private static final Colour[] mOpponent = {Colour.EMPTY, Colour.BLACK, Colour.WHITE, Colour.EMPTY};

    public static Colour opponent(Colour c) {return mOpponent[c.ordinal()];}

    private Colour mSquares[] = new Colour[100];
    private int mFree = -1;

    public static final int DIR[] = {-1,-11,-10,-9,1,11,10,9};

    public static class Move {
        public Colour mColour;
        public int mPos;

        public Move() {}

        public Move(Move move) {
            mPos = move.mPos;
            mColour = move.mColour;
        }
    }

    public Board() {
    }

    /**
     * Off-board coordinates return 0, a cell that clear sets to EDGE; for example getPos(3,4) is
     * 3+40+11 = 54.
     */
    public static int getPos(int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7)
            return 0;
        return x+y*10+11;
    }

    public void clear() {
        for (int i = 0; i < 10; i++) {
            mSquares[i] = Colour.EDGE;
            mSquares[100-i-1] = Colour.EDGE;
        }
        for (int i = 10; i < 90; i++) {
            // In rows 1 to 8, indices ending in 9 or 0 give (i+1)%10 of 0 or 1, and those cells
            // become the side border.
            mSquares[i] = (i + 1) % 10 < 2 ? Colour.EDGE : Colour.EMPTY;
        }
        mFree = 64;
    }

    public void copy(Board board) {
        System.arraycopy(board.mSquares, 0, mSquares, 0, 100);
        mFree = board.mFree;
    }

    public void init() {
        clear();
        // 44 and 55 are getPos(3,3) and getPos(4,4); 45 and 54 are getPos(4,3) and getPos(3,4).
        mSquares[44] = mSquares[55] = Colour.BLACK;
        mSquares[45] = mSquares[54] = Colour.WHITE;
        mFree = 60;
    }

    public Colour index(int pos) {
        return mSquares[pos];
    }

    public boolean apply(Move move) {
        boolean valid = false;

        if (mSquares[move.mPos] == Colour.EMPTY) {
            int i, j, d;
            Colour opponent = opponent(move.mColour);
            for (i = 0; i < 8; i++) {
                j = move.mPos+(d=DIR[i]);
                if (mSquares[j] != opponent)
                    continue;
                // The walk always ends, because an EDGE cell is never equal to the opponent
                // colour.
                do {j+=d;} while (mSquares[j] == opponent);
                if (mSquares[j] == move.mColour) {
                    valid = true;
                    // Steps back toward the placed square and recolours each opponent disc that
                    // was passed.
                    j -= d;
                    while (j != move.mPos) {
                        mSquares[j] = move.mColour;
                        j -= d;
                    }
                }
            }
            if (valid) {
                mSquares[move.mPos] = move.mColour;
                mFree--;
            }
        }
        return valid;
    }

    public boolean isValid(Move move) {
        if(mSquares[move.mPos] == Colour.EMPTY) {
            int i, j, d;
            Colour opponent = opponent(move.mColour);
            for (i = 0; i < 8; i++) {
                j = move.mPos+(d = DIR[i]);
                while (mSquares[j] == opponent) {j += d;}
                // The j - d != pos test rejects an own disc directly next to the square, which
                // would capture nothing.
                if ((mSquares[j] == move.mColour) && (j - d != move.mPos))
                    return true;
            }
        }
        return false;
    }

    public int mobility(Colour colour) {
        int i, m, j, d;
        int mobility = 0;
        Colour opponent = opponent(colour);

        // Scans cells 11 to 88, which covers every playable cell; border cells fail the EMPTY
        // test.
        for (i = 11; i < 89; i++) {
            if (mSquares[i] == Colour.EMPTY) {
                for (j = 0; j < 8; j++) {
                    m = i+(d = DIR[j]);
                    while (mSquares[m] == opponent) {
                        m += d;
                    }
                    if ((mSquares[m] == colour) && (m - d != i)) {
                        mobility++;
                        // The break counts each empty square once, even when several directions
                        // capture.
                        break;
                    }
                }
            }
        }
        return mobility;
    }

    public int count(Colour colour) {
        int i, c = 0;
        for(i = 11; i < 89; i++) {
            if (mSquares[i] == colour)
                c++;
        }
        return c;
    }

    public int free() { return mFree;}
}
