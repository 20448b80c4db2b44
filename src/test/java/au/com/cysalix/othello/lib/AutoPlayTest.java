/*
 * Checks the computer players made by PlayerFactory at each of the 12 levels. Every level must
 * answer a legal move and play position 11 in one set-up game, and a deep search must stop when
 * interrupted without delivering a move. Positions are built with game(), which GameTest also
 * imports. A player's result comes through a callback that the main looper delivers, so play()
 * idles the looper before reading it.
 */
package au.com.cysalix.othello.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
    /**
     * Holds the last move handed to the callback, or null when none has been delivered.
     */
    private Board.Move mMove;

    /**
     * A game after the given moves, each by the side whose turn it is.
     */
    static Game game(int... moves) {
        // Starts from init and asserts that each move is legal, naming the refused position in the
        // message.
        Game game = new Game();
        game.init();
        for (int pos : moves) {
            Board.Move move = new Board.Move();
            move.mPos = pos;
            move.mColour = game.getTurn();
            assertTrue("move " + pos, game.apply(move));
        }
        return game;
    }

    private Board.Move play(int level, Game game) {
        mMove = null;
        // Levels are counted from 0 here; the messages add one to show the level the screens use.
        PlayerFactory.create(level).play(game, game.getTurn(), (player, move) -> mMove = move);
        // Idling the main looper delivers the result the player posted; without it, mMove would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return mMove;
    }

    @Test
    public void answersALegalMoveAtEachLevel() {
        // Searches run at once on the calling thread, so the move is ready when play returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Five moves leave White to move, and every level must answer.
        Game game = game(35, 36, 46, 34, 27);
        for (int level = 0; level < 12; level++) {
            Board.Move move = play(level, game);
            assertEquals(Board.Colour.WHITE, move.mColour);
            assertTrue("level " + (level + 1), game.getBoard().isValid(move));
        }
    }

    @Test
    public void takesAnOpenCorner() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Game game = game(35, 34, 23, 24, 13, 12);
        for (int level = 0; level < 12; level++) {
            // Every level, the lowest included, must play position 11 here.
            assertEquals("level " + (level + 1), 11, play(level, game).mPos);
        }
    }

    @Test
    public void stopsWhenInterrupted() throws InterruptedException {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A real background thread keeps the search running when interrupt is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AutoPlay player = PlayerFactory.create(11);
        mMove = null;
        // A midgame position that level 12 takes seconds to search through.
        Game game = game(53, 63, 35, 36, 73, 56, 37, 72, 71, 52, 62, 61, 42, 25, 74, 51, 14, 82, 66, 43);
        player.play(game, game.getTurn(), (p, move) -> mMove = move);
        assertTrue(player.working());
        player.interrupt();
        assertTrue(player.interrupted());
        // working turns false as soon as interrupt returns, before the thread has finished.
        assertFalse(player.working());
        background.shutdown();
        assertTrue(background.awaitTermination(1, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the thread has stopped and the looper has run, still no move has been delivered.
        assertNull(mMove);
    }
}
