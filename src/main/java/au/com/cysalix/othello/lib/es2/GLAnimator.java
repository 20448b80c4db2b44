package au.com.cysalix.othello.lib.es2;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The queue of animations, on a timeline of its own that starts at 0 whenever an animation is
 * added to an empty queue and stands still while frozen.
 */
public class GLAnimator {
	private final LinkedList<GLAnimation> mAnimations = new LinkedList<>();
	private long mBase;
	private boolean mFrozen;
	private long mFrozenAt;

	private synchronized long now() {
		return mFrozen ? mFrozenAt : SystemClock.elapsedRealtimeNanos() - mBase;
	}

	/**
	 * The animation's start time counts from now.
	 */
	public void add(GLAnimation anim) {
		add(anim, false);
	}

	/**
	 * Chained, the start time is already on this timeline, as a finish time it gave out;
	 * otherwise it counts from now.
	 */
	public synchronized void add(GLAnimation anim, boolean chain) {
		if (mAnimations.isEmpty()) {
			mBase = SystemClock.elapsedRealtimeNanos();
			mFrozenAt = 0;
		}
		if (!chain) {
			anim.setStartTime(now() + anim.getStartTime());
		}
		mAnimations.add(anim);
	}

	public synchronized void remove(GLAnimation anim) {
		mAnimations.remove(anim);
	}

	/**
	 * The newest queued animation of element, or null.
	 */
	public synchronized GLAnimation lastAnimation(GLElement element) {
		for (int i = mAnimations.size() - 1; i >= 0; i--) {
			if (mAnimations.get(i).mElement == element) {
				return mAnimations.get(i);
			}
		}
		return null;
	}

	/**
	 * Runs each animation whose start has come and drops those that finish; answers whether none
	 * is left.
	 */
	public synchronized boolean animate() {
		long now = now();
		// A copy, since an animation may lead to animations being added or removed.
		for (GLAnimation anim : new ArrayList<>(mAnimations)) {
			if (now >= anim.getStartTime()) {
				anim.animate(now - anim.getStartTime());
				if (anim.state() == GLAnimation.State.FINISHED) {
					mAnimations.remove(anim);
				}
			}
		}
		return mAnimations.isEmpty();
	}

	public synchronized boolean finished() {
		return mAnimations.isEmpty();
	}

	/**
	 * When the last queued animation finishes, or now if none is queued.
	 */
	public synchronized long getFinishTime() {
		long finish = now();
		for (GLAnimation anim : mAnimations) {
			finish = Math.max(finish, anim.getFinishTime());
		}
		return finish;
	}

	/**
	 * Stops the clock; answers whether there was animation to freeze.
	 */
	public synchronized boolean freeze() {
		mFrozenAt = now();
		mFrozen = true;
		return !mAnimations.isEmpty();
	}

	/**
	 * Restarts the clock where it stopped; answers whether there is animation to resume.
	 */
	public synchronized boolean thaw() {
		if (mFrozen) {
			mBase = SystemClock.elapsedRealtimeNanos() - mFrozenAt;
			mFrozen = false;
		}
		return !mAnimations.isEmpty();
	}
}
