/*
 * Holds a position as two 64-bit masks, one per colour and indexed by Colour ordinal, plus a count
 * of free squares. getMoves finds the empty squares reached by stepping from own discs across a
 * run of opponent discs in each line direction. apply takes the flip set from Flip, toggles those
 * bits and places the new disc. undo reverses apply exactly because XOR is its own inverse.
 */
package au.com.cysalix.othello.lib;

public class BitBoard {
    public enum Colour {
        BLACK, WHITE;
    }

    public static Colour opponent(Colour opp) {
        // BLACK has ordinal 0 and WHITE has 1, so 1 minus the ordinal picks the other colour.
        return Colour.values()[1-opp.ordinal()];
    }

    public static class Move {
        public int mIndex;
        public Colour mColour;
        public long mMask;
        public long mFlips;
    }

    private long[] mBoard;
    private int mFree;

    public BitBoard(long black, long white, int free) {
        mBoard = new long[]{black, white};
        mFree = free;
    }

    public long get(Colour colour) {
        return mBoard[colour.ordinal()];
    }

    public int free() {
        return mFree;
    }

    /**
     * Counts the set bits; for the nibble 1011 (11) the first step gives 11 - 5 - 2 - 1 = 3.
     */
    public static int count(long bits){
        // per-nibble bit counts, then summed across all bytes
        bits = bits - ((bits >>> 1) & 0x7777777777777777L)
                - ((bits >>> 2) & 0x3333333333333333L)
                - ((bits >>> 3) & 0x1111111111111111L);
        // Adding each nibble to its upper neighbour gives a count per byte. Multiplying by the
        // repeated-byte constant sums all bytes into the top byte, which the shift by 56 extracts;
        // a total of at most 64 fits in that byte.
        return (int)(((bits + (bits >>> 4)) & 0xf0f0f0f0f0f0f0fL) * 0x101010101010101L >>> 56);
    }

    public int count(Colour colour) {
        return count(mBoard[colour.ordinal()]);
    }

    private static long getMoves(long own, long opp) {
        long moves = 0L;
        // The horizontal and diagonal passes see opp only through this mask; the vertical pass at
        // shift 8 uses the unmasked opp.
        final long EdgeL = 0x7e7e7e7e7e7e7e7eL & opp;

        moves |= getPossibleMoves(own, EdgeL, 1);
        moves |= getPossibleMoves(own, opp, 8);
        moves |= getPossibleMoves(own, EdgeL, 7);
        moves |= getPossibleMoves(own, EdgeL, 9);

        return (moves & ~(own | opp));  // empties only
    }

    // shift is 1 for horizontal, 8 for vertical, 7 and 9 for the diagonals
    private static long getPossibleMoves(long own, long opp, int shift) {

        long result, tmp;

        // Each step shifts the frontier both ways by shift and keeps only opponent squares, so
        // after six steps result holds the opponent discs linked to own discs by a contiguous run.
        tmp = ((own << shift) | (own >>> shift)) & opp;
        result = tmp;

        tmp = ((tmp << shift) | (tmp >>> shift)) & opp;
        result |= tmp;

        tmp = ((tmp << shift) | (tmp >>> shift)) & opp;
        result |= tmp;

        tmp = ((tmp << shift) | (tmp >>> shift)) & opp;
        result |= tmp;

        tmp = ((tmp << shift) | (tmp >>> shift)) & opp;
        result |= tmp;

        tmp = ((tmp << shift) | (tmp >>> shift)) & opp;
        result |= tmp;

        // The final shift moves one square past each run; the squares it lands on may be occupied,
        // and the caller removes those.
        return ((result << shift) | (result >>> shift));
    }

    public long getMoves(Colour colour) {
        int c = colour.ordinal();
        return getMoves(mBoard[c], mBoard[1-c]);
    }

    private long getFlips(Move move) {
        int c = move.mColour.ordinal();

        return Flip.getFlips(move.mIndex, mBoard[c], mBoard[1 - c]);
    }

    /**
     * Returns false when Flip reports no flips, leaving the board unchanged. Otherwise it stores
     * mFlips and mMask in the Move so that undo can reverse it.
     */
    public boolean apply(Move move) {
        boolean valid = false;

        if((move.mFlips = getFlips(move)) != 0){
            valid = true;
            // form the mask with 1 at the values where the move is to be placed
            move.mMask = 1L << move.mIndex;

            // flip them all
            mBoard[0] ^= move.mFlips;
            // Toggling the flip bits in both masks moves each flipped disc from one colour's mask
            // to the other's, provided each flip bit is set in exactly one of them.
            mBoard[1] ^= move.mFlips;

            // place the new disk
            mBoard[move.mColour.ordinal()] ^= move.mMask;
            mFree--;
        }
        return valid;
    }

    /**
     * Correct only for a Move whose apply returned true, and undos must run in the reverse order
     * of their applies so each XOR restores the state it came from.
     */
    public void undo(Move move) {
        // flip them all back
        mBoard[0] ^= move.mFlips;
        mBoard[1] ^= move.mFlips;

        // remove new disk
        mBoard[move.mColour.ordinal()] ^= move.mMask;
        mFree++;
    }
}
