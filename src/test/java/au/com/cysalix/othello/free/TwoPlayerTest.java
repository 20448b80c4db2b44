/*
 * Plays a two-player game by taps alone, as two people sharing one device, and checks the pass
 * notice, the two game-over dialogs and a restart. Each turn waits on ready, the footer fragment's
 * move-complete flag, which OnePlayerTest's humanToMove also uses. The last moves reuse
 * OnePlayerTest's playUntil and pauseAsTheMoveFinishes.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {
    /**
     * Reads the footer fragment's private boolean mMoveComplete; each tap waits until it is true.
     */
    static boolean ready(Host host) {
        return ReflectionHelpers.getField(
                host.activity.getFragmentManager().findFragmentById(R.id.Footer), "mMoveComplete");
    }

    @Test
    public void twoPeopleTakeTurnsToTheEnd() {
        Host host = new Host();
        // Ticks on, on a device that lacks the tick's sound.
        Settings settings = new Settings();
        settings.mSounds = true;
        Settings.write(host.activity, settings);
        host.click(R.id.TwoPlayers);
        // These are the same moves as in GameTest's pass test: after White's 16, Black has no
        // move.
        for (int pos : new int[] {35, 36, 37, 27, 53, 38, 18, 16}) {
            assertTrue(host.runUntil(() -> ready(host), 5000));
            host.tap(pos);
        }
        // White's last move leaves Black none: both ends of the device are told.
        View notice = ShadowToast.getLatestToast().getView();
        TextView top = notice.findViewById(R.id.TopText);
        TextView bottom = notice.findViewById(R.id.BottomText);
        assertEquals("Black must pass", top.getText().toString());
        assertEquals("Black must pass", bottom.getText().toString());
        // The top text is turned 180 degrees for the person at the far end, and the bottom one
        // stays upright.
        assertEquals(180f, top.getRotation(), 0f);
        assertEquals(0f, bottom.getRotation(), 0f);
        // White moves again after Black's pass.
        assertEquals(Board.Colour.WHITE, OnePlayerTest.game(host).getTurn());

        // The last move finishes as the game pauses; the dialog still shows.
        OnePlayerTest.playUntil(host, () -> OnePlayerTest.game(host).getTurn() == Board.Colour.EMPTY,
                () -> ready(host));
        OnePlayerTest.pauseAsTheMoveFinishes(host);
        assertTrue(host.runUntil(() -> host.activity.findViewById(R.id.BPlayAgain) != null, 5000));
        int black = Integer.parseInt(host.text(R.id.BlackScore));
        int white = Integer.parseInt(host.text(R.id.WhiteScore));
        // Each dialog speaks to its own player: Black's title compares Black's score with White's,
        // White's title does the reverse, and a tie reads You drew on both.
        assertEquals(black > white ? "You won" : black < white ? "You lost" : "You drew",
                host.text(R.id.BDialogTitle));
        assertEquals(black < white ? "You won" : black > white ? "You lost" : "You drew",
                host.text(R.id.WDialogTitle));
        // White's panel is turned to face the far end.
        assertEquals(180f, host.activity.findViewById(R.id.WhitePanel).getRotation(), 0f);

        // White's Play again starts a fresh game: the dialog closes, both scores go back to 2, and
        // Black is to move.
        host.click(R.id.WPlayAgain);
        assertNull(host.activity.findViewById(R.id.BPlayAgain));
        assertEquals("2", host.text(R.id.BlackScore));
        assertEquals("2", host.text(R.id.WhiteScore));
        assertEquals(Board.Colour.BLACK, OnePlayerTest.game(host).getTurn());
    }
}
