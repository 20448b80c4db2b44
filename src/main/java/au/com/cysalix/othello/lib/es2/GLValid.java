/*
 * Draws a mesh built by ValidGeometry with OpenGL ES 2.0. init must run with a current GL context
 * before any draw: it uploads the mesh into four GPU buffers, then loads the shader program and
 * looks up its attribute and uniform locations. Each draw sets up GL state, the program, attribute
 * pointers and constant uniforms only when the static Environment.mClass names another class, so
 * back-to-back draws of this class skip that work. It then uploads the per-draw alpha and matrices
 * and draws indexed triangles. The static specular colour is shared by all instances and must be
 * set through setSpecular before the first setup, since that setup uploads it.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.opengl.GLES20;

import au.com.cysalix.othello.lib.ValidGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GLValid extends GLModel {
    /**
     * RGBA values sent to the colour and edge uniforms during context setup, not on every draw.
     */
    private static final float COLOUR[] = {1.0f, 0.788f, 0.0f, 1.0f};
    private static final float EDGE[] = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Static and shared by every instance; stays null until setSpecular runs.
     */
    private static float mSpecularLight[];
    /**
     * Indices into mVbo, one per buffer, matching the four names requested from glGenBuffers.
     */
    private final int VERTEX_DATA   = 0;
    private final int NORMAL_DATA   = 1;
    private final int TEXT_COORDS   = 2;
    private final int TRI_DATA      = 3;
    private final int VALID         = 0;
    private int[] mVbo;
    private GLProgram mProgram;
    /**
     * Set from the geometry; the draw call uses three indices per triangle.
     */
    private int mTriCount;

    private int mAlpha;
    private int mVerts;
    private int mNorms;
    private int mTexts;
    private int mColour;
    private int mEdge;
    private int mMVPMatrix;
    private int mMVMatrix;
    private int mNMatrix;
    private int mLightPos;
    private int mAmbient;
    private int mDiffuse;
    private int mSpecular;

    public GLValid(final Context context) {
        super(context);
        mVbo = new int[4];
    }

    private void generateGeometry() {
        final ValidGeometry geom = new ValidGeometry();
        geom.generate(12);

        GLES20.glGenBuffers(4, mVbo, 0);
        int vertCount = geom.mVertCount;
        mTriCount = geom.mTriCount;
        // Byte size is 3 floats of 4 bytes each per vertex, so 100 vertices need 1200 bytes; GL
        // needs a direct, native-order buffer.
        FloatBuffer verts =
            ByteBuffer.allocateDirect(vertCount * 3 * Float.SIZE / 8)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // rewind puts the position back to 0 so glBufferData reads from the first value.
        verts.put(geom.mVerts).rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[VERTEX_DATA]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
            vertCount * 3 * Float.SIZE / 8, verts, GLES20.GL_STATIC_DRAW);

        FloatBuffer norms =
            ByteBuffer.allocateDirect(vertCount * 3 * Float.SIZE / 8)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        norms.put(geom.mNormals).rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[NORMAL_DATA]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
            vertCount * 3 * Float.SIZE / 8, norms, GLES20.GL_STATIC_DRAW);

        FloatBuffer texts =
            ByteBuffer.allocateDirect(vertCount * 2 * Float.SIZE / 8)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        texts.put(geom.mTexts).rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[TEXT_COORDS]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                vertCount * 2 * Float.SIZE / 8, texts, GLES20.GL_STATIC_DRAW);

        // Each index is a 2-byte short, so 6 bytes per triangle. Indices must fit in an unsigned
        // short because the draw reads GL_UNSIGNED_SHORT.
        ShortBuffer tris =
            ByteBuffer.allocateDirect(mTriCount * 3 * Short.SIZE / 8)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        tris.put(geom.mTris).rewind();

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[TRI_DATA]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
            mTriCount * 3 * Short.SIZE / 8, tris, GLES20.GL_STATIC_DRAW);
    }

    private void loadShaders() {
        try {
            // load and link the shaders, and get the attributes and uniforms
            mProgram = loadProgram("valid_es2.vs", "valid_es2.fs");
            mAlpha = mProgram.getUniformLocation("alpha");
            mVerts = mProgram.getAttribLocation("a_vertex");
            mNorms = mProgram.getAttribLocation("a_normal");
            mTexts = mProgram.getAttribLocation("a_texcoord");
            mColour = mProgram.getUniformLocation("colour");
            mEdge = mProgram.getUniformLocation("edge");
            mMVPMatrix = mProgram.getUniformLocation(
                "mvp_matrix");
            mMVMatrix  = mProgram.getUniformLocation("mv_matrix");
            mNMatrix   = mProgram.getUniformLocation("n_matrix");
            mLightPos  = mProgram.getUniformLocation("light_position");
            mAmbient   = mProgram.getUniformLocation("light_ambient");
            mDiffuse   = mProgram.getUniformLocation("light_diffuse");
            mSpecular  = mProgram.getUniformLocation("light_specular");

      } catch (Exception e) {
          Logger.getAnonymousLogger().log(Level.SEVERE, e.getMessage());
        }
    }

    public void init() {
        generateGeometry();
        loadShaders();
    }

    /**
     * Reads the first three elements of spec and multiplies each by zero, so the stored specular
     * colour is always black with alpha 1.
     */
    public static void setSpecular(float[] spec) {
        mSpecularLight = new float[4];
        mSpecularLight[0] = spec[0] * 0.0f;
        mSpecularLight[1] = spec[1] * 0.0f;
        mSpecularLight[2] = spec[2] * 0.0f;
        mSpecularLight[3] = 1.0f;
    }

    @Override
    public void draw(final Environment e, float alpha, Object obj) {
        prepareContext(e);
        drawModel(e, alpha);
    }

    private void prepareContext(final Environment e) {
        // The class is cached statically, so a draw of any other class forces this full setup
        // again on the next draw of this class.
        if (Environment.mClass != getClass()) {
            // set common Open GL ES2 parameters
            GLES20.glFrontFace(GLES20.GL_CCW);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            // use the program and set its attributes and uniforms
            mProgram.validate();
            mProgram.use();
            // A stride and offset of 0 read tightly packed data from the start of each buffer.
            mProgram.vertexAttribPointer(mVerts, mVbo[VERTEX_DATA], 3,
                    0, 0);
            mProgram.vertexAttribPointer(mNorms, mVbo[NORMAL_DATA], 3,
                    0, 0);
            mProgram.vertexAttribPointer(mTexts, mVbo[TEXT_COORDS], 2,
                    0, 0);
            mProgram.uniformVec4(mLightPos, e.mLightPos);
            mProgram.uniformVec4(mAmbient, e.mAmbient);
            mProgram.uniformVec4(mDiffuse, e.mDiffuse);
            mProgram.uniformVec4(mSpecular, mSpecularLight);
            mProgram.uniformVec4(mColour, COLOUR);
            mProgram.uniformVec4(mEdge, EDGE);
            // bind index buffer for consecutive draws
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                mVbo[TRI_DATA]);
            // Environment is set up for this object class
            Environment.mClass = getClass();
        }
    }

    /**
     * Uploads the values that change per object, then draws mTriCount * 3 indices from offset 0 of
     * the bound element buffer; 20 triangles read 60 indices.
     */
    private void drawModel(final Environment e, float alpha) {
        mProgram.uniform(mAlpha, alpha);
        mProgram.uniformMat4(mMVPMatrix, e.getModelViewProjMatrix());
        mProgram.uniformMat4(mMVMatrix, e.mMVMatrix);
        // The normal matrix is 3x3, unlike the two 4x4 matrices above.
        mProgram.uniformMat3(mNMatrix, e.getNormalMatrix());
        // finally draw
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            mTriCount * 3, GLES20.GL_UNSIGNED_SHORT, 0);
    }
}
