/*
 * Moves an element's alpha linearly from its value at start to a target.
 */
package au.com.cysalix.othello.lib.es2;

public class GLFade extends GLAnimation {

	private float mFromAlpha;
	private float mToAlpha;

	public GLFade(GLElement element, float alpha) {
		super(element);
		mToAlpha = alpha;
	}

	@Override
	public void animate(long now) {
		// Read while still pending so it reflects earlier animations.
		if (state() == State.PENDING) {
			mFromAlpha = mElement.getAlpha();
		}
		super.animate(now);
		if (state() == State.RUNNING) {
			float alpha = mFromAlpha
					+ (mToAlpha - mFromAlpha)*now/mDuration;
			mElement.setAlpha(alpha);
		} else {
			mElement.setAlpha(mToAlpha);
			// A target near zero marks the element destroyed.
			if (mToAlpha < 0.0001) mElement.destroy();
		}
	}

}
