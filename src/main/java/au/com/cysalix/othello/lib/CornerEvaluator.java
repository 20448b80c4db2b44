/*
 * Scores 300 for each masked disc held beyond the opponent's; 2 own against 1 opponent gives 300.
 * The move counts are unused.
 */
package au.com.cysalix.othello.lib;

public class CornerEvaluator implements AutoPlay.BoardEval {
    @Override
    public int boardValue(BitBoard bitBoard, BitBoard.Colour colour, int myMoves, int opponentMoves) {
        BitBoard.Colour opp = BitBoard.opponent(colour);
        return ((BitBoard.count(bitBoard.get(colour) & 0x8100000000000081L) -
                BitBoard.count(bitBoard.get(opp) & 0x8100000000000081L)) * 300);
    }
}
