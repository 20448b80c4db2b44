/*
 * Moves a Float held in an element's param, the board param in fadeGrid, linearly to a target.
 */
package au.com.cysalix.othello.lib.es2;

public class GLFadeGrid extends GLAnimation {

	private float mFromAlpha;
	private float mToAlpha;

	public GLFadeGrid(GLElement element, float alpha) {
		super(element);
		mToAlpha = alpha;
	}

	@Override
	public void animate(long now) {
		if (state() == State.PENDING) {
			// Read while pending so a chained fade starts from the latest value.
			mFromAlpha = (Float)mElement.getParam();
		}
		super.animate(now);
		if (state() == State.RUNNING) {
			float alpha = mFromAlpha
					+ (mToAlpha - mFromAlpha)*now/mDuration;
			mElement.setParam(alpha);
		} else {
			mElement.setParam(mToAlpha);
		}
	}

}
