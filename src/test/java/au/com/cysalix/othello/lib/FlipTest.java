/*
 * Cross-checks the bitboard move code against Board by random play. At every turn each of the 64
 * squares is tried on both, and Flip.getFlips must agree with Board on which moves are legal and
 * which discs turn. After the chosen move, both boards must hold the same discs. A square's bit
 * index is x + 8y, the mapping that bits() builds.
 */
package au.com.cysalix.othello.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class FlipTest {
    /**
     * Packs one colour of a Board into a 64-bit mask with square (x, y) at bit x + 8y: index & 7
     * gives x and index >>> 3 gives y, so index 19 is (3, 2).
     */
    private static long bits(Board board, Board.Colour colour) {
        long bits = 0L;
        for (int index = 0; index < 64; index++) {
            if (board.index(Board.getPos(index & 7, index >>> 3)) == colour) {
                bits |= 1L << index;
            }
        }
        return bits;
    }

    /**
     * Random games played on both boards, every square tried for every move.
     */
    @Test
    public void turnsTheSameDiscsAsBoard() {
        // A fixed seed makes the 20 games the same on every run.
        Random random = new Random(7);
        for (int games = 0; games < 20; games++) {
            Board board = new Board();
            board.init();
            BitBoard bitBoard = new BitBoard(bits(board, Board.Colour.BLACK), bits(board, Board.Colour.WHITE), 60);
            Board.Colour colour = Board.Colour.BLACK;
            // Play goes on while either side can move, and a side with no move passes by swapping
            // colour.
            while (board.mobility(Board.Colour.BLACK) + board.mobility(Board.Colour.WHITE) > 0) {
                if (board.mobility(colour) == 0) {
                    colour = Board.opponent(colour);
                }
                BitBoard.Colour bitColour = colour == Board.Colour.BLACK ? BitBoard.Colour.BLACK : BitBoard.Colour.WHITE;
                int chosen = -1;
                for (int index = 0; index < 64; index++) {
                    Board.Move move = new Board.Move();
                    move.mColour = colour;
                    move.mPos = Board.getPos(index & 7, index >>> 3);
                    long own = bitBoard.get(bitColour);
                    long opp = bitBoard.get(BitBoard.opponent(bitColour));
                    long flips = Flip.getFlips(index, own, opp);
                    Board after = new Board();
                    after.copy(board);
                    boolean valid = after.apply(move);
                    // getFlips must be nonzero exactly when Board accepts the move.
                    assertEquals(valid, flips != 0);
                    if (valid) {
                        // The mover's discs on Board after the move, less the new disc, must equal
                        // the old own discs plus the flips.
                        assertEquals(bits(after, colour) & ~(1L << index), own | flips);
                        // Keeps the first legal square, then lets each later one replace it with a
                        // chance of one in three, which spreads the choices over the board.
                        if (chosen < 0 || random.nextInt(3) == 0) {
                            chosen = index;
                        }
                    }
                }
                BitBoard.Move bitMove = new BitBoard.Move();
                bitMove.mColour = bitColour;
                bitMove.mIndex = chosen;
                bitBoard.apply(bitMove);
                Board.Move move = new Board.Move();
                move.mColour = colour;
                move.mPos = Board.getPos(chosen & 7, chosen >>> 3);
                board.apply(move);
                // After both apply the chosen move, their discs must match square for square.
                assertEquals(bits(board, Board.Colour.BLACK), bitBoard.get(BitBoard.Colour.BLACK));
                assertEquals(bits(board, Board.Colour.WHITE), bitBoard.get(BitBoard.Colour.WHITE));
                colour = Board.opponent(colour);
            }
        }
    }
}
