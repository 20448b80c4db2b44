/*
 * Checks that each screen fits, after opening One Player, Stats and Settings through Host. It
 * compares rectangles taken in window coordinates, so views under different parents can be set
 * against each other. Each listed view must lie between the header's bottom and its bar's top. The
 * bar must start at or below the board's bottom and lie on the screen, and every visible view
 * under Body and Footer must lie inside its own parent.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens at Robolectric's default display, measured as they lie in the window.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    private static Rect place(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    private static void assertWholeIn(Rect outer, View view) {
        Rect rect = place(view);
        assertTrue(view + " at " + rect + " lies outside " + outer, outer.contains(rect));
    }

    private static void assertUncut(View parent) {
        // Only visible children are checked and descended into, so a hidden subtree can overflow
        // without failing.
        if (parent instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    assertWholeIn(place(parent), child);
                    assertUncut(child);
                }
            }
        }
    }

    /**
     * Checks that the views lie between the header and the bar, that the bar lies under the
     * board and on the screen, and that no view of the screen is cut by its parent.
     */
    private static void assertFits(Host host, int bar, View... views) {
        View header = host.activity.findViewById(R.id.Header);
        View barView = host.activity.findViewById(bar);
        Rect screen = place(host.activity.findViewById(R.id.Frame));
        Rect barPlace = place(barView);
        // Full screen width, from the header's bottom down to the bar's top.
        Rect between = new Rect(screen.left, place(header).bottom, screen.right, barPlace.top);
        for (View view : views) {
            assertWholeIn(between, view);
        }
        assertTrue(barPlace.top >= host.boardView.getBoardBottom());
        assertWholeIn(screen, barView);
        assertUncut(host.activity.findViewById(R.id.Body));
        assertUncut(host.activity.findViewById(R.id.Footer));
    }

    private static View[] views(Host host, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = host.activity.findViewById(ids[i]);
        }
        return views;
    }

    @Test
    public void theScreensLieBetweenTheHeaderAndTheirButtonsUnderTheBoard() {
        Host host = new Host();
        host.click(R.id.OnePlayer);
        View[] options = views(host, R.id.BlackStone, R.id.WhiteStone, R.id.BlackWhiteStone,
                R.id.SkillKnob, R.id.SkillValue);
        // The skill value is checked through its parent view rather than itself.
        options[4] = (View) options[4].getParent();
        assertFits(host, R.id.Play, options);
        host.click(R.id.Stats);
        assertFits(host, R.id.Clear);
        // Two backs leave Stats and then One Player before Settings is opened.
        host.back();
        host.back();
        host.click(R.id.Settings);
        assertFits(host, R.id.Save,
                views(host, R.id.ShowValid, R.id.BasicLight, R.id.Sounds, R.id.BadMoves));
    }
}
