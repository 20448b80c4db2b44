// Stand-in for the GPU under Robolectric, whose GLES20 draws nothing and answers program
// validation as failed: this answers success for linking and validation alike, so the renderer's
// frames run as on a device. Robolectric takes it from robolectric.properties.
package au.com.cysalix.othello.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {
    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_LINK_STATUS || pname == GLES20.GL_VALIDATE_STATUS) {
            params[offset] = GLES20.GL_TRUE;
        }
    }
}
