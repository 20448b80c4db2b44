/*
 * Draws one textured quad as a lit backdrop. init, run while a GL context is current, fills the
 * texture, three buffer objects and the shader locations. draw then sets culling, depth test and
 * texture unit 0, passes the matrices and light from the environment plus the static specular
 * colour, and draws the two triangles by index. setSpecular feeds every instance at once through a
 * static field, so its value holds at each later draw.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.opengl.GLES20;

import au.com.cysalix.othello.lib.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The lit backdrop behind the board: one large quad under the board, its surface given by the
 * background normal map.
 */
public class GLBackground extends GLModel
{
    /**
     * Filled by generateGeometry; draw reads all three, so init has to have run first.
     */
    private int[] mVbo; // vert, tex, elem
    private int[] mTexture = new int[1];

    /**
     * The program and its locations are looked up once in loadShaders and reused on every draw.
     */
    private GLProgram mProgram;
    private int mNormal;
    private int mVerts, mTexts;
    private int mMVPMatrix, mMVMatrix;
    private int mLightPos, mAmbient, mDiffuse, mSpecular;

    /**
     * Static, so one setSpecular call sets the colour for every backdrop; draw sends it as the
     * specular light.
     */
    private static float[] mSpecularLight;

    public GLBackground(Context context)
    {
        super(context);
    }

    private void loadTextures()
    {
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        // One texture name, bound to unit 0 in draw to match the sampler value 0 given to
        // normalMap.
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        loadTextureRepeat(R.drawable.background_nm, mTexture[0]);
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
    }

    private void generateGeometry()
    {
        // Far wider than any view, just above the far plane that sits 21 below the board.
        final float[] verts = {
            4000.0f, 4000.0f, -20.0f,
            -4000.0f, 4000.0f, -20.0f,
            -4000.0f, -4000.0f, -20.0f,
            4000.0f, -4000.0f, -20.0f
        };
        // The normal map repeats 16 times across the quad.
        final float[] texts = {
            16.0f, 16.0f,
            0.0f, 16.0f,
            0.0f, 0.0f,
            16.0f, 0.0f
        };
        // Two triangles, over corners 0, 1, 3 and 2, 3, 1. Both wind counter-clockwise seen from
        // +z, for example (4000, 4000) to (-4000, 4000) to (4000, -4000), so with
        // counter-clockwise front faces and back faces culled the quad shows only from the +z
        // side.
        final short[] tris = { 0, 1, 3, 2, 3, 1 };

        mVbo = new int[3];
        GLES20.glGenBuffers(3, mVbo, 0);

        // Direct buffers in native order, 4 bytes per float, so 12 floats make 48 bytes; rewind
        // puts the position back to 0 after put, so the upload starts at the first value.
        FloatBuffer vbuf = ByteBuffer.allocateDirect(verts.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vbuf.put(verts).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verts.length*4, vbuf, GLES20.GL_STATIC_DRAW);

        FloatBuffer tbuf = ByteBuffer.allocateDirect(texts.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        tbuf.put(texts).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texts.length*4, tbuf, GLES20.GL_STATIC_DRAW);

        // 2 bytes per short; the short type matches GL_UNSIGNED_SHORT in draw.
        ShortBuffer ebuf = ByteBuffer.allocateDirect(tris.length*2).order(ByteOrder.nativeOrder()).asShortBuffer();
        ebuf.put(tris).rewind();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[2]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, tris.length*2, ebuf, GLES20.GL_STATIC_DRAW);
    }

    private void loadShaders()
    {
        try
        {
            // Any failure here is logged and leaves the program and locations as they were.
            mProgram = loadProgram("background_es2.vs", "background_es2.fs");
            mNormal = mProgram.getUniformLocation("normalMap");
            mVerts = mProgram.getAttribLocation("a_vertex");
            mTexts = mProgram.getAttribLocation("a_texcoord");
            mMVPMatrix = mProgram.getUniformLocation("mvp_matrix");
            mMVMatrix = mProgram.getUniformLocation("mv_matrix");
            mLightPos = mProgram.getUniformLocation("light_position");
            mAmbient = mProgram.getUniformLocation("light_ambient");
            mDiffuse = mProgram.getUniformLocation("light_diffuse");
            mSpecular = mProgram.getUniformLocation("light_specular");
        }
        catch(Exception ex)
        {
            Logger.getAnonymousLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * Needs a current GL context, before the first draw.
     */
    public void init()
    {
        loadTextures();
        generateGeometry();
        loadShaders();
    }

    /**
     * Shared by every backdrop; (1, 1, 1) gives (0.25, 0.25, 0.25, 1).
     */
    public static void setSpecular(float[] specular)
    {
        // A new array of scaled copies, so the caller's array is not kept and can be reused.
        mSpecularLight = new float[4];
        mSpecularLight[0] = specular[0]*0.25f;
        mSpecularLight[1] = specular[1]*0.25f;
        mSpecularLight[2] = specular[2]*0.25f;
        mSpecularLight[3] = 1.0f;
    }

    @Override
    public void draw(GLObject.Environment env, float alpha, Object extra)
    {
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        // Depth testing lets nearer geometry hide the backdrop at z -20.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);

        mProgram.validate();
        mProgram.use();
        mProgram.uniform(mNormal, 0);
        // The 3 and 2 components match how verts and texts are packed.
        mProgram.vertexAttribPointer(mVerts, mVbo[0], 3, 0, 0);
        mProgram.vertexAttribPointer(mTexts, mVbo[1], 2, 0, 0);
        mProgram.uniformMat4(mMVPMatrix, env.getModelViewProjMatrix());
        mProgram.uniformMat4(mMVMatrix, env.mMVMatrix);
        mProgram.uniformVec4(mLightPos, env.mLightPos);
        mProgram.uniformVec4(mAmbient, env.mAmbient);
        mProgram.uniformVec4(mDiffuse, env.mDiffuse);
        // Specular comes from the static field; the other lights come from env.
        mProgram.uniformVec4(mSpecular, mSpecularLight);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[2]);
        // 6 indices, the length of tris, read from the element buffer bound just above.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);

        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        GLObject.Environment.mClass = null;
    }
}
