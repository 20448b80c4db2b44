/*
 * Each snapshot lists the visible texts, then the board taken from the board view's own mBoard.
 * Between snapshots, host.run(10000) moves the clock on, giving four snapshots in all.
 */
package au.com.cysalix.othello.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.cysalix.othello.lib.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, run by README's start command and not by the tests: the app in Robolectric for 30
 * seconds of the clock, printing what the screen shows every 10 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host host = new Host();
        for (int second = 0; second <= 30; second += 10) {
            System.out.println("--- " + second + " s");
            print(host.activity.getWindow().getDecorView());
            Board board = ReflectionHelpers.getField(host.boardView, "mBoard");
            // Rows run from y 7 down to 0, so y 7 prints as the top line, while x runs left to
            // right.
            for (int y = 7; y >= 0; y--) {
                StringBuilder row = new StringBuilder("    ");
                for (int x = 0; x < 8; x++) {
                    Board.Colour square = board.index(Board.getPos(x, y));
                    row.append(square == Board.Colour.BLACK ? " B" : square == Board.Colour.WHITE ? " W" : " .");
                }
                System.out.println(row);
            }
            host.run(10000);
        }
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, as it would on screen. A TextView with text
        // prints with its class name, while other views are searched only when they are groups.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
