/*
 * Drives the main menu through a Host, which builds the activity and runs its clock and looper.
 * The tests check what the menu shows, how the demo game behind it plays and restarts, how a
 * recreated activity comes back, what Remove ads does to the board, and where back leads from each
 * screen. The demo game is read from the footer fragment through OnePlayerTest.game, so these
 * tests depend on that helper's field name.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The demo game is the one held by the fragment filling the footer, so each restart shows up
     * as a new Game object.
     */
    private static Game demo(Host host) {
        return OnePlayerTest.game(host);
    }

    @Test
    public void theMenuShowsOverADemoGameThatStartsAgain() {
        Host host = new Host();
        assertEquals("Reversi", host.text(R.id.TitleText));
        assertEquals("One player", host.text(R.id.OnePlayer));
        assertEquals("Two players", host.text(R.id.TwoPlayers));
        assertEquals("Settings", host.text(R.id.Settings));
        assertEquals("Remove ads", host.text(R.id.RemoveAds));
        assertNotNull(host.activity.findViewById(R.id.HelpButton));
        assertEquals("Ad", host.text(R.id.adView));

        Game first = demo(host);
        // Waits, within a budget of 300000 on the host's clock, for the demo to end, which shows
        // as a turn of EMPTY; a finished demo must have more than 20 moves.
        assertTrue(host.runUntil(() -> first.getTurn() == Board.Colour.EMPTY, 300000));
        assertTrue(first.getHistory().size() > 20);
        // The restart must be a different Game object with at least one move made, not the old
        // object reset.
        assertTrue(host.runUntil(() -> demo(host) != first && demo(host).getHistory().size() > 0, 10000));
        Board drawn = ReflectionHelpers.getField(host.boardView, "mBoard");
        // Each move puts one disc down on top of the four the board starts with, so the drawn
        // board must hold history + 4 discs; after 5 demo moves that is 9. This ties the board
        // view's own copy of the board to the game.
        assertEquals(demo(host).getHistory().size() + 4,
                drawn.count(Board.Colour.BLACK) + drawn.count(Board.Colour.WHITE));
    }

    @Test
    public void aRecreatedActivityStartsAtTheMenu() {
        Host host = new Host();
        OnePlayerTest.startLevel1(host);
        // A configuration change, such as a new locale or night mode, recreates the activity.
        host.controller.recreate();
        Activity activity = host.controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // One title, one menu and one banner, and the menu's buttons work.
        assertEquals(3, activity.getFragmentManager().getFragments().size());
        activity.findViewById(R.id.OnePlayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking One player on the recreated activity must reach the screen titled Options, so
        // its listeners were set up again.
        assertEquals("Options", ((TextView) activity.findViewById(R.id.TitleText)).getText().toString());
    }

    @Test
    public void removeAdsOpensTheStoreAndFreezesTheBoard() {
        Host host = new Host();
        host.click(R.id.RemoveAds);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Remove ads opens a store page with a VIEW intent, and the board view stays frozen until
        // the activity goes through a pause and resume.
        assertEquals("market://details?id=au.com.cysalix.othello", intent.getDataString());
        assertTrue(host.boardView.frozen());
        host.controller.pause().resume();
        assertFalse(host.boardView.frozen());
    }

    @Test
    public void backLeavesAGameForTheMenuAndOtherScreensForTheOneBefore() {
        Host host = new Host();
        host.click(R.id.OnePlayer);
        host.click(R.id.Stats);
        // Stats replaces the options screen, so Play is gone; back, through ShadowBackActivity's
        // fragment pop, brings the options screen back.
        assertNull(host.activity.findViewById(R.id.Play));
        host.back();
        assertNotNull(host.activity.findViewById(R.id.Play));
        host.click(R.id.Play);
        // Back from a game skips the options screen and lands on the menu, where the demo plays
        // on.
        host.back();
        assertEquals("Reversi", host.text(R.id.TitleText));
        assertNull(host.activity.findViewById(R.id.Play));
        // the demo plays again
        Game demo = demo(host);
        assertTrue(host.runUntil(() -> demo.getHistory().size() > 1, 10000));

        host.click(R.id.Settings);
        host.back();
        assertNotNull(host.activity.findViewById(R.id.OnePlayer));
        // Back from Settings returns to the menu rather than finishing the activity.
        assertFalse(host.activity.isFinishing());
    }
}
