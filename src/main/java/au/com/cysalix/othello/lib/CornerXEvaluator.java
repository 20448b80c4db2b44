/*
 * Scores 300 per disc held beyond the opponent's in the first mask, and -50 per disc held beyond
 * the opponent's in the second mask.
 */
package au.com.cysalix.othello.lib;

public class CornerXEvaluator implements AutoPlay.BoardEval {

    @Override
    public int boardValue(BitBoard bitBoard, BitBoard.Colour colour, int myMoves, int opponentMoves) {
        BitBoard.Colour opp = BitBoard.opponent(colour);
        long own = bitBoard.get(colour);
        long oth = bitBoard.get(opp);

        int ownCorners = BitBoard.count(own & 0x8100000000000081L);
        int othCorners = BitBoard.count(0x8100000000000081L & oth);

        int ownXs = BitBoard.count(own & 0x42000000004200L);
        int othXs = BitBoard.count(oth & 0x42000000004200L);

        // For example, 1 against 0 in the first mask and 2 against 1 in the second gives 300 - 50
        // = 250.
        return ((ownCorners - othCorners)*300) + (othXs - ownXs)*50;
    }
}
