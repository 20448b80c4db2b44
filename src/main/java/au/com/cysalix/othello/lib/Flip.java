package au.com.cysalix.othello.lib;

/**
 * Bit index is x + 8 * y, as in BitBoard.
 */
public class Flip {
    private static final int[] DX = {-1, -1, 0, 1, 1, 1, 0, -1};
    private static final int[] DY = {0, -1, -1, -1, 0, 1, 1, 1};

    /**
     * The discs of opp that a disc of own placed at index turns over; 0 when the move is illegal,
     * including a move onto an occupied square.
     */
    public static long getFlips(int index, long own, long opp) {
        if ((((own | opp) >>> index) & 1L) != 0) {
            return 0L;
        }
        long flips = 0L;
        for (int d = 0; d < 8; d++) {
            long line = 0L;
            int x = (index & 7) + DX[d];
            int y = (index >>> 3) + DY[d];
            while (x >= 0 && x < 8 && y >= 0 && y < 8) {
                long bit = 1L << (x + 8 * y);
                if ((opp & bit) == 0) {
                    // A run of opponent discs counts only when one of own closes it.
                    if ((own & bit) != 0) {
                        flips |= line;
                    }
                    break;
                }
                line |= bit;
                x += DX[d];
                y += DY[d];
            }
        }
        return flips;
    }
}
