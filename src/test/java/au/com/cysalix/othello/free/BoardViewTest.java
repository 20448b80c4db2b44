/*
 * Drives the real activity through Host and checks the board's animations by reading the scene
 * graph the renderer keeps in its private mGlScene field. Each test moves the clock in frames,
 * then reads a stone's alpha or matrix. A placed stone fades in while a captured one turns over
 * and the next player's moves show at half alpha. The last-move button spins the computer's stone
 * and brings it back. Leaving the demo clears its stones and fades the grid, and a gravity reading
 * moves the light.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import au.com.cysalix.othello.lib.es2.GLElement;
import au.com.cysalix.othello.lib.es2.GLScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {
    private static GLElement board(Host host) {
        GLScene scene = ReflectionHelpers.getField(host.renderer(), "mGlScene");
        return scene.root().get("board");
    }

    /**
     * Null when the square holds no stone, as after the demo's stones leave.
     */
    private static GLElement stone(Host host, int pos) {
        return board(host).get(pos).get("stone");
    }

    @Test
    public void aMoveImplodesItsStoneFlipsAndHintsTheNext() {
        Host host = new Host();
        host.click(R.id.TwoPlayers);
        assertTrue(host.runUntil(() -> TwoPlayerTest.ready(host), 5000));
        // White's stone at 45 lies white side up; Black at 35 turns it.
        assertEquals(1f, stone(host, 45).ctm()[10], 0f);
        host.tap(35);
        host.run(200);
        // 200 ms in, the new stone is still fading, so its alpha lies strictly between 0 and 1.
        float alpha = stone(host, 35).getAlpha();
        assertTrue("imploding: " + alpha, alpha > 0f && alpha < 1f);
        host.run(1500);
        assertEquals(1f, stone(host, 35).getAlpha(), 0f);
        // ctm()[10] is the z-to-z entry of the stone's matrix, so 1 becomes -1 once the stone has
        // turned over.
        assertEquals(-1f, stone(host, 45).ctm()[10], 0f);
        // White's valid moves, 34, 36 and 56, fade in to half.
        for (int pos : new int[] {34, 36, 56}) {
            assertEquals(0.5f, board(host).get("valid").get(pos).get("stone").getAlpha(), 0f);
        }
    }

    @Test
    public void showLastMoveSpinsTheComputersStone() {
        Host host = new Host();
        OnePlayerTest.startLevel1(host);
        assertTrue(host.runUntil(() -> TwoPlayerTest.ready(host), 5000));
        host.tap(35);
        // Two history entries are the tap at 35 and the computer's reply, with no animation left
        // running.
        assertTrue(host.runUntil(() -> OnePlayerTest.game(host).getHistory().size() == 2
                && host.renderer().isAnimationFinished(), 10000));
        int last = OnePlayerTest.game(host).getHistory().getLast().mPos;
        // Cloned, so the snapshot stays fixed even if ctm hands back the array it keeps.
        float[] before = stone(host, last).ctm().clone();
        host.activity.findViewById(R.id.ShowLastMove).performClick();
        host.run(250);
        assertFalse(Arrays.equals(before, stone(host, last).ctm()));
        host.run(1000);
        assertArrayEquals(before, stone(host, last).ctm(), 0.001f);
    }

    @Test
    public void stonesExplodeTheGridFadesAndTheLightFollowsTheTilt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor is added before Host creates the activity, so it exists from the
        // activity's start.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        Host host = new Host();
        host.run(1000);
        // The grid parameter stands at 1 while the demo runs.
        assertEquals(1f, (Float) board(host).getParam(), 0f);
        assertEquals(1f, stone(host, 44).getAlpha(), 0f);
        // One player: the demo's stones explode away and the grid fades out.
        host.click(R.id.OnePlayer);
        assertEquals(0f, (Float) board(host).getParam(), 0f);
        assertNull(board(host).get(44).get("stone"));

        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gravity, new float[] {0f, 9.8f, 0f}).build());
        float[] light = ReflectionHelpers.getField(host.renderer(), "mLightPos");
        assertEquals(0f, light[0], 0.01f);
        assertEquals(1260f, light[1], 0.01f);
    }
}
