/*
 * Checks the settings screen end to end: the default switch states, toggling three of them,
 * keeping them across a pause and resume, saving, and the board renderer applying basic light. A
 * gravity sensor is added before the Host exists, so the activity can register a tilt listener at
 * start. The test then sees that listener removed once basic light is saved.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Switch;

import au.com.cysalix.othello.lib.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Reads a switch's state by view id, so the settings screen must be showing.
     */
    private static boolean checked(Host host, int id) {
        return ((Switch) host.activity.findViewById(id)).isChecked();
    }

    @Test
    public void savedSettingsAreKeptAndTheBoardAppliesThem() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        Host host = new Host();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        host.click(R.id.Settings);
        assertTrue(checked(host, R.id.ShowValid));
        assertFalse(checked(host, R.id.BasicLight));
        assertFalse(checked(host, R.id.Sounds));
        assertTrue(checked(host, R.id.BadMoves));
        host.click(R.id.ShowValid);
        host.click(R.id.BasicLight);
        host.click(R.id.Sounds);
        // The screen goes off and on again: the switches keep their states.
        host.controller.pause().resume();
        host.click(R.id.Save);
        // Save goes back to the menu.
        assertNotNull(host.activity.findViewById(R.id.OnePlayer));

        Settings saved = Settings.read(host.activity);
        assertFalse(saved.mShowValid);
        assertTrue(saved.mBasicLight);
        assertTrue(saved.mSounds);
        assertTrue(saved.mBadMoves);
        // Basic light: the light stands still over the board and the tilt is no longer followed.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        float[] light = ReflectionHelpers.getField(host.renderer(), "mLightPos");
        float distance = ReflectionHelpers.getField(host.renderer(), "mDistance");
        // With basic light, the renderer's light sits at exactly 0 on x and y, and 1260 beyond
        // mDistance on z.
        assertEquals(0f, light[0], 0f);
        assertEquals(0f, light[1], 0f);
        assertEquals(distance + 1260f, light[2], 0.01f);

        host.click(R.id.Settings);
        // Reopening Settings shows the saved states, read back rather than left over from the
        // earlier screen.
        assertFalse(checked(host, R.id.ShowValid));
        assertTrue(checked(host, R.id.BasicLight));
        assertTrue(checked(host, R.id.Sounds));
    }
}
