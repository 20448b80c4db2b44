/*
 * Shakes an element sideways along a sine with a 34 ms half-period, with mDuration treated as
 * nanoseconds. Once the animation stops running, the saved ctm is restored. Runs longer than 100
 * ms also vibrate once: the device waits 50 ms, then buzzes for the duration minus 100 ms.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;
import android.os.Vibrator;

public class GLShake extends GLAnimation {

	private float[] mCtm;
	private Vibrator mVibrator;
	private float mAmplitude;

	public GLShake(GLElement e, Vibrator vibrator, float amplitude) {
		super(e);
		mVibrator = vibrator;
		mAmplitude = amplitude;
	}

	@Override
	public void animate(long now) {
		if (state() == State.PENDING) {
			mCtm = new float[16];
			System.arraycopy(mElement.ctm(), 0, mCtm, 0, mCtm.length);

			if (mDuration > 100 * 1000000) {
				long[] pattern = { 50, mDuration / 1000000 - 100 };
				mVibrator.vibrate(pattern, -1);
			}
		}
		super.animate(now);

		if (state() == State.RUNNING) {
			int dur = 34 * 1000000;
			float dx = (float) (mAmplitude * Math.sin(Math.PI * now / dur));
			Matrix.translateM(mElement.ctm(), 0, mCtm, 0, dx, 0, 0);
		}
		else {
			System.arraycopy(mCtm, 0, mElement.ctm(), 0, mCtm.length);
		}
	}
}
