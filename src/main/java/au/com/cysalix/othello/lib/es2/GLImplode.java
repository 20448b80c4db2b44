/*
 * Fades an element in while moving it from z 1000 to 0 in a straight line. The first, pending call
 * saves a copy of the element's ctm. Each frame then rebuilds the ctm from that copy, so the
 * offsets never pile up.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;

public class GLImplode extends GLAnimation {
	
	private float[] mCtm;
	private float[] mTrans;
	private float[] mTranspose;
	private float[] mResult;
	private float mFromAlpha = 0;
	private float mToAlpha = 1;
	private float mFromZ = 1000;
	private float mToZ = 0;

	public GLImplode(GLElement e) {
		super(e);
	}
	
	private void adjustElement(float a, float z) {
		mElement.setAlpha(a);
		
		Matrix.transposeM(mTranspose, 0, mCtm, 0);
		mTrans[2] = z;
		// Multiplies (0,0,z,1) by the transposed saved ctm; with an identity ctm the result is
		// (0,0,z).
		Matrix.multiplyMV(mResult, 0, mTranspose, 0, mTrans, 0);
		
        Matrix.translateM(mElement.ctm(), 0, mCtm, 0,
        		mResult[0], 
        		mResult[1], 
        		mResult[2]);
	}
	
	public void animate(long now) {
		if (state() == State.PENDING) {
			mCtm = new float[16];
			mTrans = new float[4];
			mTrans[0] = mTrans[1] = mTrans[2] = 0;
			mTrans[3] = 1;
			mTranspose = new float[16];
			mResult = new float[4];
			System.arraycopy(mElement.ctm(), 0, mCtm, 0, mCtm.length);
			adjustElement(mFromAlpha, mFromZ);
		}
		
		super.animate(now);
		if (state() == State.RUNNING) {
			// E.g. now 250 with mDuration 1000 gives ratio 0.25, so alpha is 0.25 and z is 750.
			float ratio = (float) now / mDuration;
			float a = mFromAlpha + ratio * (mToAlpha - mFromAlpha);
			float z = mFromZ + ratio * (mToZ - mFromZ);
			adjustElement(a, z);
		}
		else {
			adjustElement(mToAlpha, mToZ);
		}
	}

}
