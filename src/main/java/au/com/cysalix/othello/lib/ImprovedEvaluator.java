/*
 * Scores a position for one colour as a weighted sum of square-mask counts and mobility, for use
 * as an AutoPlay.BoardEval. Corners count in the side's favour, X and C squares count against
 * whoever holds them, and the weights are 300, 50, 10 and 8.
 */
package au.com.cysalix.othello.lib;

public class ImprovedEvaluator implements AutoPlay.BoardEval {
    private static final long CORNER_SQUARES = 0x8100000000000081L;
    private static final long X_SQUARES = 0x0042000000004200L;
    private static final long C_SQUARES = 0x4281000000008142L;

    @Override
    public int boardValue(BitBoard b, BitBoard.Colour colour, int my_moves, int opponent_moves) {
        BitBoard.Colour opponent = BitBoard.opponent(colour);
        long my_brd = b.get(colour);
        long opponent_brd = b.get(opponent);
        int my_corner_squares = BitBoard.count(my_brd & CORNER_SQUARES);
        int opponent_corner_squares = BitBoard.count(opponent_brd & CORNER_SQUARES);
        int my_c_squares = BitBoard.count(my_brd & C_SQUARES);
        int opponent_c_squares = BitBoard.count(opponent_brd & C_SQUARES);
        int my_x_squares = BitBoard.count(my_brd & X_SQUARES);
        int opponent_x_squares = BitBoard.count(opponent_brd & X_SQUARES);

        int move_diff = my_moves - opponent_moves;
        int c_squares = opponent_c_squares - my_c_squares;
        int x_squares = opponent_x_squares - my_x_squares;
        int corner_squares = my_corner_squares - opponent_corner_squares;

        // Example: one more corner than the opponent, one more X square, equal C squares and two
        // more moves gives 300 - 50 + 0 + 16 = 266.
        return corner_squares * 300 + x_squares * 50 + c_squares * 10 + move_diff * 8;
    }
}
