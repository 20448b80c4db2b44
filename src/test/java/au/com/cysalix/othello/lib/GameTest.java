/*
 * Checks Game's rules on positions built by AutoPlayTest.game: which moves it refuses, a forced
 * pass, scoring at the end of a game, and how undo steps back when the computer is to move.
 */
package au.com.cysalix.othello.lib;

import static au.com.cysalix.othello.lib.AutoPlayTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameTest {
    private static Board.Move move(Board.Colour colour, int pos) {
        Board.Move move = new Board.Move();
        move.mColour = colour;
        move.mPos = pos;
        return move;
    }

    @Test
    public void refusesAMoveOfTheWrongColourOrSquare() {
        Game game = game();
        assertFalse("white first", game.apply(move(Board.Colour.WHITE, 34)));
        // Refused moves leave the turn and the history untouched, as the checks after them
        // confirm.
        assertFalse("occupied", game.apply(move(Board.Colour.BLACK, 44)));
        assertFalse("turns nothing", game.apply(move(Board.Colour.BLACK, 33)));
        assertEquals(Board.Colour.BLACK, game.getTurn());
        assertTrue(game.getHistory().isEmpty());
        assertTrue(game.apply(move(Board.Colour.BLACK, 35)));
        assertEquals(Board.Colour.WHITE, game.getTurn());
        // Black's first move adds one disc and turns one: 2 + 1 + 1 = 4.
        assertEquals(4, game.getBoard().count(Board.Colour.BLACK));
    }

    @Test
    public void aSideThatCannotMovePasses() {
        Game game = game(35, 36, 37, 27, 53, 38, 18);
        List<Board.Colour> passes = new ArrayList<>();
        // Only pass is recorded; the other callbacks do nothing.
        game.setGameListener(new Game.Listener() {
            public void update(Game g) {}
            public void update(Game g, Board.Move move) {}
            public void showLast(Game g, List<Integer> moves) {}
            public void pass(Board.Colour colour) { passes.add(colour); }
        });
        assertTrue(game.apply(move(Board.Colour.WHITE, 16)));
        // White's 16 leaves Black no move, so pass is reported once, for Black, and White keeps
        // the turn.
        assertEquals(List.of(Board.Colour.BLACK), passes);
        assertEquals(Board.Colour.WHITE, game.getTurn());
    }

    @Test
    public void theEndCreditsTheEmptySquaresToTheWinner() {
        Game game = game(35, 34, 23, 26, 25, 36, 53, 24, 27);
        // Nine moves end the game with no White discs left, and the turn reads EMPTY.
        assertEquals(Board.Colour.EMPTY, game.getTurn());
        assertEquals(13, game.getBoard().count(Board.Colour.BLACK));
        // The winner is credited with the 51 empty squares: 13 discs plus 51 gives 64, and White
        // scores 0.
        assertEquals(64, game.getScore(Board.Colour.BLACK));
        assertEquals(0, game.getScore(Board.Colour.WHITE));
    }

    @Test
    public void undoTakesBackToTheHumansLastMove() {
        Game game = game(35, 36, 37);
        game.setPlayer(Board.Colour.BLACK, new ManualPlay());
        game.setPlayer(Board.Colour.WHITE, new AutoPlay());
        // White, the computer, is to move: undo goes back past its reply to Black's move.
        assertTrue(game.undoLastMove());
        // One move, Black's 37, is taken back: the history falls from 3 to 2 and Black is to move.
        assertEquals(Board.Colour.BLACK, game.getTurn());
        assertEquals(2, game.getHistory().size());
        Game expected = game(35, 36);
        // Compares every position from 11 to 88 against a fresh game after 35 and 36.
        for (int pos = 11; pos < 89; pos++) {
            assertEquals(expected.getBoard().index(pos), game.getBoard().index(pos));
        }
    }
}
