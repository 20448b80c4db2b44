/*
 * Turns an element about an in-plane axis chosen from eight directions while lifting it in an arc.
 * Each frame rebuilds the transform from the one saved at start, and near-whole entries are
 * snapped when done.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;

public class GLFlip extends GLAnimation {

	private int mDirection;
	private float mDegrees;
	private float mHeight;
	private float[] mCtm;
	private float[] mTrans;
	private float[] mTranspose;
	private float mX;
	private float mY;
	private float[] mResult;

	GLFlip(GLElement element, int direction, float degrees, float height) {
		super(element);
		// Direction must be 0..7; each entry is an x,y step, and the axis is that step times
		// 1/sqrt(2), so direction 1 gives (0.707, -0.707).
		int[][] vecs = {{ 0,-1}, { 1,-1}, { 1, 0}, { 1, 1},
				        { 0, 1}, {-1, 1}, {-1, 0}, {-1,-1}};
		int[] vec;
		mDirection = direction;
		mDegrees = degrees;
		mHeight = height;
		// Set rotation axis
		vec = vecs[mDirection];
		float cos45 = (float)(1.0/Math.sqrt(2.0));
		mX = cos45*vec[0];
		mY = cos45*vec[1];
	}

	public int direction() {
		return mDirection;
	}

	/**
	 * Rounds entries within 0.0001 of 0, 1 or -1, so -0.99999994 becomes -1 and rounding error
	 * does not build up over repeated flips.
	 */
	private void cleanUp() {
		float value;
		for (int i=0; i<mElement.ctm().length; i++) {
			value = mElement.ctm()[i];
			if (value > -0.0001f && value < 0.0001f) {
				value = 0f;
			} else if (value > 0.9999f && value < 1.0001f) {
				value = 1f;
			} else if (value > -1.0001 && value < -0.9999) {
				value = -1f;
			}
			mElement.ctm()[i] = value;
		}
	}

	@Override
	public void animate(long now) {
		if (state() == State.PENDING) {
			mCtm = new float[16];
			mTrans = new float[]{0f, 0f, 0f, 1f};
			mTranspose = new float[16];
			mResult = new float[4];
			System.arraycopy(mElement.ctm(), 0, mCtm, 0, mCtm.length);
		}
		super.animate(now);
		float degrees;
		boolean finished = state() == State.FINISHED;
		if (finished) {
			degrees = mDegrees;
		} else {
			degrees = mDegrees*now/mDuration;
		}
		// Lift follows sin over the turn: zero at start and end, peaking at mHeight halfway, for
		// 180 or 360 degrees alike.
		float z = (float)(
				mHeight*Math.sin(degrees*Math.PI/mDegrees));
		Matrix.transposeM(mTranspose, 0, mCtm, 0);
		mTrans[2] = z;
		Matrix.multiplyMV(mResult, 0, mTranspose, 0, mTrans, 0);
		Matrix.translateM(mElement.ctm(), 0, mCtm, 0,
				mResult[0], mResult[1], mResult[2]);
		float[] vect = {mX, mY, 0f, 1f};
		// The axis goes through the transposed start transform so the turn is about a world-space
		// axis.
		Matrix.multiplyMV(mResult, 0, mTranspose, 0, vect, 0);
		Matrix.rotateM(mElement.ctm(), 0, degrees,
				mResult[0], mResult[1], mResult[2]);
		if (finished) cleanUp();
	}

}
