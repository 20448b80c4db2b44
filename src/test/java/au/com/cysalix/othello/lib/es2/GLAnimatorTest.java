/*
 * Checks GLAnimator's timing against the clock, which SystemClock.sleep advances under
 * Robolectric. Each animation gets a start and duration in nanoseconds, is added, and is then
 * polled with animate() after set sleeps. One test traces how start times are offset from when an
 * animation is added; the other traces how freeze and thaw hold the clock.
 */
package au.com.cysalix.othello.lib.es2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLAnimatorTest {
    /**
     * One millisecond in nanoseconds, the unit of every start, duration and finish time here.
     */
    private static final long MS = 1000000L;

    private static GLAnimation animation(GLElement element, long start, long duration) {
        GLAnimation anim = new GLAnimation(element);
        anim.setStartTime(start);
        anim.setDuration(duration);
        return anim;
    }

    @Test
    public void startTimesCountFromTheAddUnlessChained() {
        GLAnimator animator = new GLAnimator();
        GLElement stone = new GLElement();
        GLAnimation first = animation(stone, 100 * MS, 200 * MS);
        animator.add(first);
        SystemClock.sleep(50);
        GLAnimation second = animation(stone, 100 * MS, 200 * MS);
        animator.add(second, false);
        GLAnimation chained = animation(stone, first.getFinishTime(), 100 * MS);
        animator.add(chained, true);
        // First added at 0 gives 100 + 200 = 300. Second is added 50 ms later with false, so 150 +
        // 200 = 350. Chained, added with true, keeps its start of 300 unshifted and ends at 400,
        // the animator's latest finish.
        assertEquals(300 * MS, first.getFinishTime());
        assertEquals(350 * MS, second.getFinishTime());
        assertEquals(400 * MS, animator.getFinishTime());
        assertSame(chained, animator.lastAnimation(stone));
        assertNull(animator.lastAnimation(new GLElement()));

        // At about 110 ms the first has begun, and the second, due at 150, has not.
        SystemClock.sleep(60);
        assertFalse(animator.animate());
        assertEquals(GLAnimation.State.RUNNING, first.state());
        assertEquals(GLAnimation.State.PENDING, second.state());
        SystemClock.sleep(200);
        animator.animate();
        assertEquals(GLAnimation.State.FINISHED, first.state());
        assertEquals(GLAnimation.State.RUNNING, chained.state());
        SystemClock.sleep(100);
        assertTrue(animator.animate());
        assertTrue(animator.finished());
    }

    @Test
    public void aFrozenClockStandsStill() {
        GLAnimator animator = new GLAnimator();
        assertFalse(animator.freeze());
        assertFalse(animator.thaw());
        GLAnimation anim = animation(new GLElement(), 0, 100 * MS);
        animator.add(anim);
        assertTrue(animator.freeze());
        // The 500 ms slept while frozen don't count, so after the thaw the 100 ms animation needs
        // 100 more ms to end.
        SystemClock.sleep(500);
        animator.animate();
        assertEquals(GLAnimation.State.RUNNING, anim.state());
        assertTrue(animator.thaw());
        SystemClock.sleep(50);
        assertFalse(animator.animate());
        SystemClock.sleep(50);
        assertTrue(animator.animate());
    }
}
