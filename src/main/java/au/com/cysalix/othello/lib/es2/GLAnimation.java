package au.com.cysalix.othello.lib.es2;

/**
 * One animation of an element, run by GLAnimator. Times are in nanoseconds.
 */
public class GLAnimation {
	public enum State { PENDING, RUNNING, FINISHED }

	protected GLElement mElement;
	protected long mDuration;
	private long mStartTime;
	private State mState = State.PENDING;

	public GLAnimation(GLElement element) {
		mElement = element;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public long getFinishTime() {
		return mStartTime + mDuration;
	}

	public State state() {
		return mState;
	}

	/**
	 * now is the time since this animation's start.
	 */
	public void animate(long now) {
		mState = now >= mDuration ? State.FINISHED : State.RUNNING;
	}
}
