/*
 * Builds and draws an Othello board as a felt square framed by a raised border, using OpenGL ES
 * 2.0 buffers, textures and two shader programs. init must run first, with a GL context current:
 * it loads four textures, uploads the shared vertex, normal, texcoord and index buffers, and looks
 * up the shader attribute and uniform locations. draw then renders the felt and the frame from the
 * same buffers, choosing their parts through byte offsets. The static specular colours set by
 * setSpecular are shared by every board and are read on each draw.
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

public class GLBoard extends GLModel
{
    // object ids
    private int[] mVbo;

    // textures
    private int[] mTexture;

    // felt shader
    private GLProgram mFeltProgram;
    /**
     * Uniform and attribute locations for the felt program. They are set once in loadShaders and
     * reused on every drawFelt call.
     */
    private int mFeltAlpha, mFeltGridAlpha;
    private int mFeltText, mFeltNormal, mFeltGrid;
    private int mFeltVerts, mFeltTexts;
    private int mFeltMVPMatrix, mFeltMVMatrix;
    private int mFeltLightPos, mFeltAmbient, mFeltDiffuse, mFeltSpecular;

    // frame shader
    private GLProgram mFrameProgram;
    private int mFrameAlpha;
    private int mFrameText;
    private int mFrameVerts, mFrameNorms, mFrameTexts;
    private int mFrameMVPMatrix, mFrameMVMatrix, mFrameNMatrix;
    private int mFrameLightPos, mFrameAmbient, mFrameDiffuse, mFrameSpecular;

    // specular materials
    private static float[] mTapeSpecular, mWoodSpecular;

    /**
     * Creates four texture names and fills them from drawables. Their positions in mTexture are
     * what drawFelt and drawFrame bind.
     */
    private void loadTextures()
    {
        mTexture = new int[4]; // felt, felt normal map, grid, wood

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        GLES20.glGenTextures(4, mTexture, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        loadTextureClamp(R.drawable.felt_apple_green, mTexture[0]);
        // Only the felt normal map repeats outside 0..1; the other three textures clamp at their
        // edges.
        loadTextureRepeat(R.drawable.felt_nm, mTexture[1]);
        loadTextureClamp(R.drawable.grid, mTexture[2]);
        loadTextureClamp(R.drawable.wood, mTexture[3]);

        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
    }

    private void generateGeometry()
    {
        // Vertices 8 to 15 repeat 0 to 7 so that each outer corner can carry two normals: one
        // tilted for the top and bottom strips, one for the left and right strips.
        final float[] verts = {
            // inner corners
            240.0f, 240.0f, 0.0f,
            -240.0f, 240.0f, 0.0f,
            -240.0f, -240.0f, 0.0f,
            240.0f, -240.0f, 0.0f,
            // outer corners
            260.0f, 260.0f, 0.0f,
            -260.0f, 260.0f, 0.0f,
            -260.0f, -260.0f, 0.0f,
            260.0f, -260.0f, 0.0f,
            // inner corners
            240.0f, 240.0f, 0.0f,
            -240.0f, 240.0f, 0.0f,
            -240.0f, -240.0f, 0.0f,
            240.0f, -240.0f, 0.0f,
            // outer corners
            260.0f, 260.0f, 0.0f,
            -260.0f, 260.0f, 0.0f,
            -260.0f, -260.0f, 0.0f,
            260.0f, -260.0f, 0.0f
        };

        // Normals are tilted 22.5 degrees (sin 0.382683, cos 0.92388) toward the outside of the
        // edge they belong to. For example vertex 4 at (260,260) gets (0,0.38,0.92), so the top
        // strip slopes upward.
        final float[] norms = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f,
            0.0f, 0.382683f, 0.92388f, 0.0f, 0.382683f, 0.92388f,
            0.0f, -0.382683f, 0.92388f, 0.0f, -0.382683f, 0.92388f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f,
            0.382683f, 0.0f, 0.92388f, -0.382683f, 0.0f, 0.92388f,
            -0.382683f, 0.0f, 0.92388f, 0.382683f, 0.0f, 0.92388f
        };

        // Twenty pairs: the first four map the whole felt texture onto vertices 0 to 3. The next
        // sixteen are read from byte 32, so vertex i of the frame takes frame pair i.
        final float[] texts = {
            // felt
            1.0f, 1.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            // frame
            0.2083f, 0.125f,
            0.2083f, 0.875f,
            0.7917f, 0.125f,
            0.7917f, 0.875f,
            0.0417f, 0.0f,
            0.0417f, 1.0f,
            0.9583f, 0.0f,
            0.9583f, 1.0f,
            0.5417f, 0.875f,
            0.4583f, 0.125f,
            0.4583f, 0.875f,
            0.5417f, 0.125f,
            0.7083f, 1.0f,
            0.2917f, 0.0f,
            0.2917f, 1.0f,
            0.7083f, 0.0f
       };

        // The first row is the felt quad of two triangles. The next four rows are the top, bottom,
        // left and right frame strips, giving 6 + 24 = 30 indices. Every triangle winds
        // counter-clockwise seen from +z, for example 0,1,3, which matters because draw culls back
        // faces.
        final short[] frame = {
            0, 1, 3, 2, 3, 1,
            1, 0, 5, 4, 5, 0,
            3, 2, 7, 6, 7, 2,
            10, 9, 14, 13, 14, 9,
            8, 11, 12, 15, 12, 11
        };

        mVbo = new int[4]; // vert, norm, tex, elem

        GLES20.glGenBuffers(4, mVbo, 0);

        // glBufferData needs a direct buffer in native byte order. rewind returns the position to
        // 0 so the upload starts at the first element, here 48 floats or 192 bytes.
        FloatBuffer vertBuffer = ByteBuffer.allocateDirect(verts.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertBuffer.put(verts).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verts.length*4, vertBuffer, GLES20.GL_STATIC_DRAW);

        FloatBuffer normBuffer = ByteBuffer.allocateDirect(norms.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        normBuffer.put(norms).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, norms.length*4, normBuffer, GLES20.GL_STATIC_DRAW);

        FloatBuffer textBuffer = ByteBuffer.allocateDirect(texts.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textBuffer.put(texts).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[2]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texts.length*4, textBuffer, GLES20.GL_STATIC_DRAW);

        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(frame.length*2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(frame).rewind();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[3]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, frame.length*2, indexBuffer, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Order matters only in that draw needs all three steps done. A failure while loading shaders
     * is logged, not thrown.
     */
    public void init()
    {
        loadTextures();
        generateGeometry();

        loadShaders();
    }

    /**
     * Scales the given RGB by 0.75 for the felt and 0.45 for the frame and forces alpha to 1. For
     * example (1,0.8,0.6,0.5) gives felt (0.75,0.6,0.45,1) and frame (0.45,0.36,0.27,1). The input
     * needs at least three elements.
     */
    public static void setSpecular(float[] specular)
    {
        mTapeSpecular = new float[4];
        mTapeSpecular[0] = specular[0]*0.75f;
        mTapeSpecular[1] = specular[1]*0.75f;
        mTapeSpecular[2] = specular[2]*0.75f;
        mTapeSpecular[3] = 1.0f;

        mWoodSpecular = new float[4];
        mWoodSpecular[0] = specular[0]*0.45f;
        mWoodSpecular[1] = specular[1]*0.45f;
        mWoodSpecular[2] = specular[2]*0.45f;
        mWoodSpecular[3] = 1.0f;
    }

    public GLBoard(Context context)
    {
        super(context);
    }

    /**
     * Both programs are resolved inside one try, so an exception in the felt program also stops
     * the frame lookups. Any location not yet reached keeps its old value, which is 0 on the first
     * call.
     */
    private void loadShaders()
    {
        try
        {
            mFeltProgram = loadProgram("felt_bm_es2.vs", "felt_bm_es2.fs");
            mFeltAlpha = mFeltProgram.getUniformLocation("alpha");
            mFeltGridAlpha = mFeltProgram.getUniformLocation("grid_alpha");
            mFeltText = mFeltProgram.getUniformLocation("felt");
            mFeltNormal = mFeltProgram.getUniformLocation("normalMap");
            mFeltGrid = mFeltProgram.getUniformLocation("grid");
            mFeltVerts = mFeltProgram.getAttribLocation("a_vertex");
            mFeltTexts = mFeltProgram.getAttribLocation("a_texcoord");
            mFeltMVPMatrix = mFeltProgram.getUniformLocation("mvp_matrix");
            mFeltMVMatrix = mFeltProgram.getUniformLocation("mv_matrix");
            mFeltLightPos = mFeltProgram.getUniformLocation("light_position");
            mFeltAmbient = mFeltProgram.getUniformLocation("light_ambient");
            mFeltDiffuse = mFeltProgram.getUniformLocation("light_diffuse");
            mFeltSpecular = mFeltProgram.getUniformLocation("light_specular");

            mFrameProgram = loadProgram("frame_es2.vs", "frame_es2.fs");
            mFrameAlpha = mFrameProgram.getUniformLocation("alpha");
            mFrameText = mFrameProgram.getUniformLocation("texture");
            mFrameVerts = mFrameProgram.getAttribLocation("a_vertex");
            mFrameNorms = mFrameProgram.getAttribLocation("a_normal");
            mFrameTexts = mFrameProgram.getAttribLocation("a_texcoord");
            mFrameMVPMatrix = mFrameProgram.getUniformLocation("mvp_matrix");
            mFrameMVMatrix = mFrameProgram.getUniformLocation("mv_matrix");
            mFrameNMatrix = mFrameProgram.getUniformLocation("n_matrix");
            mFrameLightPos = mFrameProgram.getUniformLocation("light_position");
            mFrameAmbient = mFrameProgram.getUniformLocation("light_ambient");
            mFrameDiffuse = mFrameProgram.getUniformLocation("light_diffuse");
            mFrameSpecular = mFrameProgram.getUniformLocation("light_specular");
        }
        catch(Exception ex)
        {
            // Only the message is logged, without the stack trace, and init carries on.
            Logger.getAnonymousLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * Draws the inner square with the felt, normal-map and grid textures on units 0, 1 and 2.
     * gridAlpha fades the grid overlay apart from the overall alpha. No normal attribute is bound;
     * this program gets only position and texcoord.
     */
    private void drawFelt(GLObject.Environment env, float alpha, float gridAlpha)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[1]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[2]);

        mFeltProgram.validate();
        mFeltProgram.use();

        mFeltProgram.uniform(mFeltAlpha, alpha);
        mFeltProgram.uniform(mFeltGridAlpha, gridAlpha);
        // Sampler uniforms take texture unit numbers, which must match the glActiveTexture units
        // bound above.
        mFeltProgram.uniform(mFeltText, 0);
        mFeltProgram.uniform(mFeltNormal, 1);
        mFeltProgram.uniform(mFeltGrid, 2);

        mFeltProgram.vertexAttribPointer(mFeltVerts, mVbo[0], 3, 0, 0);
        mFeltProgram.vertexAttribPointer(mFeltTexts, mVbo[2], 2, 0, 0);

        mFeltProgram.uniformMat4(mFeltMVPMatrix, env.getModelViewProjMatrix());
        mFeltProgram.uniformMat4(mFeltMVMatrix, env.mMVMatrix);
        mFeltProgram.uniformVec4(mFeltLightPos, env.mLightPos);
        mFeltProgram.uniformVec4(mFeltAmbient, env.mAmbient);
        mFeltProgram.uniformVec4(mFeltDiffuse, env.mDiffuse);
        mFeltProgram.uniformVec4(mFeltSpecular, mTapeSpecular);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[3]);
        // Draws only the first six indices, from byte 0, which is the felt quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
    }

    /**
     * Draws the four border strips with the wood texture on unit 0, using the tilted normals and
     * the lower wood specular.
     */
    private void drawFrame(GLObject.Environment env, float alpha)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[3]);

        mFrameProgram.validate();
        mFrameProgram.use();

        mFrameProgram.uniform(mFrameAlpha, alpha);
        mFrameProgram.uniform(mFrameText, 0);

        // frame texcoords start after the four felt pairs (32 bytes)
        mFrameProgram.vertexAttribPointer(mFrameVerts, mVbo[0], 3, 0, 0);
        mFrameProgram.vertexAttribPointer(mFrameNorms, mVbo[1], 3, 0, 0);
        mFrameProgram.vertexAttribPointer(mFrameTexts, mVbo[2], 2, 0, 32);

        mFrameProgram.uniformMat4(mFrameMVPMatrix, env.getModelViewProjMatrix());
        mFrameProgram.uniformMat4(mFrameMVMatrix, env.mMVMatrix);
        // Only the frame program gets a normal matrix, because only it reads the normal buffer.
        mFrameProgram.uniformMat3(mFrameNMatrix, env.getNormalMatrix());
        mFrameProgram.uniformVec4(mFrameLightPos, env.mLightPos);
        mFrameProgram.uniformVec4(mFrameAmbient, env.mAmbient);
        mFrameProgram.uniformVec4(mFrameDiffuse, env.mDiffuse);
        mFrameProgram.uniformVec4(mFrameSpecular, mWoodSpecular);

        // frame indices follow the six felt indices (12 bytes)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[3]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 24, GLES20.GL_UNSIGNED_SHORT, 12);
    }

    @Override
    public void draw(GLObject.Environment env, float alpha, Object extra)
    {
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        drawFelt(env, alpha, (Float) extra);
        drawFrame(env, alpha);

        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        // Clears the static mClass field on Environment after both passes have drawn.
        GLObject.Environment.mClass = null;
    }
}
