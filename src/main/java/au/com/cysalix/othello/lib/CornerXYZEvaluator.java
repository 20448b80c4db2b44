/*
 * Scores like the two-mask evaluator, plus a third term worth -10 per disc held beyond the
 * opponent's on the commented squares; the move counts are unused.
 */
package au.com.cysalix.othello.lib;

public class CornerXYZEvaluator implements AutoPlay.BoardEval {
    @Override
    public int boardValue(BitBoard bitBoard, BitBoard.Colour colour, int myMoves, int opponentMoves) {
        BitBoard.Colour opp = BitBoard.opponent(colour);
        long own = bitBoard.get(colour);
        long oth = bitBoard.get(opp);

        int ownCorners = BitBoard.count(0x8100000000000081L & own);
        int othCorners = BitBoard.count(0x8100000000000081L & oth);

        int ownXs = BitBoard.count(0x42000000004200L & own);
        int othXs = BitBoard.count(0x42000000004200L & oth);

        int ownZ = BitBoard.count(own & 0x4281000000008142L); // edge squares beside the corners
        int othZ = BitBoard.count(oth & 0x4281000000008142L);

        // With first-mask counts 1 against 0, second-mask counts 0 against 1 and third-mask counts
        // 2 against 0, the score is 300 + 50 - 20 = 330.
        return (ownCorners - othCorners)*300 + ((othXs - ownXs)*50) + (othZ - ownZ)*10;
    }
}
