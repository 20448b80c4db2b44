/*
 * Fades an element to alpha 0 while moving it along world z to a target, then marks it destroyed.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;

public class GLExplode extends GLAnimation {

	private float mFromAlpha;
	private float mToAlpha;
	private float mFromZ;
	private float mToZ;
	private float[] mCtm;
	private float[] mTrans;
	private float[] mTranspose;
	private float[] mResult;

	public GLExplode(GLElement element, float z) {
		super(element);
		mToAlpha = 0f;
		mToZ = z;
	}

	@Override
	public void animate(long now) {
		super.animate(now);
		// Start alpha and transform are captured on the first call, and every frame rebuilds from
		// them, so offsets do not pile up.
		if (mCtm == null) {
			mCtm = new float[16];
			mTrans = new float[]{0f, 0f, 0f, 1f};
			mTranspose = new float[16];
			mResult = new float[4];
			mFromAlpha = mElement.getAlpha();
			mFromZ = 0f;
			System.arraycopy(mElement.ctm(), 0, mCtm, 0, mCtm.length);
		}
		if (now < mDuration) {
			float f = (float) now/(float) mDuration;
			float alpha = mFromAlpha + (mToAlpha - mFromAlpha)*f;
			mElement.setAlpha(alpha);
			float z = mFromZ + (mToZ - mFromZ)*f;
			Matrix.transposeM(mTranspose, 0, mCtm, 0);
			mTrans[2] = z;
			// The transposed start transform turns the world offset (0,0,z) into local terms, so a
			// black stone, rotated 180 degrees about X, still moves toward the target rather than
			// away.
			Matrix.multiplyMV(mResult, 0, mTranspose, 0, mTrans, 0);
			Matrix.translateM(mElement.ctm(), 0, mCtm, 0,
					mResult[0], mResult[1], mResult[2]);
		} else {
			mElement.setAlpha(mToAlpha);
			if (mToAlpha < 0.0001) mElement.destroy();
		}
	}
}
