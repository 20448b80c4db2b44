/*
 * Defines the drawing contract for scene objects, plus the per-element Environment that carries
 * lighting and matrices down the tree. A child Environment shares the parent's projection and
 * light arrays by reference. Its model-view is the parent model-view times the element ctm. The
 * MVP and normal matrices are computed on first request and cached, so mMVMatrix must not change
 * after either one is read.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;

public abstract class GLObject {
	
	public static class Environment {
		public float[] mLightPos;
		public float[] mAmbient;
		public float[] mDiffuse;
		public float[] mSpecular;
		public float[] mMVMatrix;
		public float[] mPMatrix;
		
		public float[] mMVPMatrix;
		public float[] mNMatrix; 	// n = inverse transpose of mv
		
		public static Class mClass;
		
		public Environment() {}
		
		public Environment(Environment e, float[] ctm) {
			mMVMatrix = new float[16];
			mPMatrix = e.mPMatrix;
			mLightPos = e.mLightPos;
			mAmbient = e.mAmbient;
			mDiffuse = e.mDiffuse;
			mSpecular = e.mSpecular;
			
			Matrix.multiplyMM(mMVMatrix, 0, e.mMVMatrix, 0, ctm, 0);
			mMVPMatrix = null;
			mNMatrix = null;
		}
		
		public float[] getModelViewProjMatrix() {
			if (mMVPMatrix == null) {
				mMVPMatrix = new float[16];
				Matrix.multiplyMM(mMVPMatrix, 0, mPMatrix, 0, mMVMatrix, 0);
			}
			return mMVPMatrix;
		}
		
		public float[] getNormalMatrix() {
			if (mNMatrix == null) {
				// n = (inverse(transpose(m)))
				float[] ti = new float[16];
				Matrix.invertM(ti, 0, mMVMatrix, 0);
				float[] t = new float[16];
				Matrix.transposeM(t, 0, ti, 0);
				mNMatrix = new float[9];
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						// Android matrices are column-major, so this copies the upper-left 3x3 one
						// column at a time.
						mNMatrix[3 * i + j] = t[4 * i + j];
					}
				}
			}
			return mNMatrix;
		}
	}
	
	public abstract void draw(Environment e, float alpha, Object data);
}
