/*
 * Draws textured stone models with GLES 2.0. init needs a current GL context; it loads the granite
 * texture, uploads the generated stone geometry into four buffers, and builds the shader program
 * with its uniform and attribute locations. draw sets the shared state, program, attributes and
 * lights only when a different class drew last. It then sets each stone's texture-atlas cell,
 * alpha and matrices, and draws the indexed triangles. setSpecular must run before drawing,
 * because the specular colour is a static shared by every stone.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.opengl.GLES20;

import au.com.cysalix.othello.lib.R;
import au.com.cysalix.othello.lib.StoneGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GLStone extends GLModel {
	
	/**
	 * Uniform and attribute locations, looked up by name in loadShaders.
	 */
	private int mIdX;
	private int mIdY;
	private int mAlpha;
	private int mText;
	private int mVerts;
	private int mNorms;
	private int mColours;
	private int mMVPMatrix;
	private int mMVMatrix;
	private int mNMatrix;
	private int mLightPos;
	private int mAmbient;
	private int mDiffuse;
	private int mSpecular;
	
	private int mTriCount;
	private int[] mVbo;
	private GLProgram mProgram;
	
	/**
	 * Shared by every stone, and uploaded whenever prepareContext sets up the context.
	 */
	static float[] mSpecularLight;
	
	static class TextCoords {
		public float mX;
		public float mY;
	}
	
	/**
	 * Index into mVbo for each buffer's role.
	 */
	private final int VERTEX_DATA = 0;
	private final int NORMAL_DATA = 1;
	private final int COLOUR_DATA = 2;
	private final int TRI_DATA    = 3;
	
	private final int GRANITE = 0;
	
	private int[] mTexture = new int[1];
	
	public GLStone(Context ctx) {
		super(ctx);
		mVbo = new int[4];
	}
	
	public static GLStone.TextCoords getTextCoords(int which) {
		GLStone.TextCoords tc = new GLStone.TextCoords();
		// which picks one cell: its low three bits give the column, which/8 gives the row, and the
		// result is the centre of that cell. E.g. which 10 is column 2, giving 0.15625, and row 1,
		// giving 0.1875.
		tc.mX = (which & 7) * 0.0625f + 0.03125f;
		tc.mY = (which / 8) * 0.125f + 0.0625f;
		return tc;
	}
	
	private void loadTextures() {
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glGenTextures(1, mTexture, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		loadTextureClamp(R.drawable.white_black_granite, mTexture[0]);
		GLES20.glDisable(GLES20.GL_TEXTURE_2D);
	}
	
	private void generateGeometry() {
		int slices = 24;
		int rings = 6;
		StoneGeometry geom = new StoneGeometry();
		geom.generate(slices, rings);
		
		GLES20.glGenBuffers(4, mVbo, 0);
		
		int vcount = geom.mVertCount;
		mTriCount = geom.mTriCount;
		
        // The buffers are direct and in native byte order so GL can read them. Sizes are in bytes:
        // e.g. 100 vertices of three 4-byte floats take 1200.
        FloatBuffer vbuf = ByteBuffer.allocateDirect(vcount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding sets the position back to zero, so the upload starts from the first value.
        vbuf.put(geom.mVerts).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[VERTEX_DATA]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vcount * 3 * 4, vbuf, GLES20.GL_STATIC_DRAW);
        
        FloatBuffer nbuf = ByteBuffer.allocateDirect(vcount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        nbuf.put(geom.mNormals).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[NORMAL_DATA]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vcount * 3 * 4, nbuf, GLES20.GL_STATIC_DRAW);
        
        FloatBuffer cbuf = ByteBuffer.allocateDirect(vcount * 1 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cbuf.put(geom.mColour).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[COLOUR_DATA]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vcount * 1 * 4, cbuf, GLES20.GL_STATIC_DRAW);
        
        // Indices are 16-bit, three per triangle, and are drawn as unsigned shorts, so only
        // vertices up to 65535 can be addressed.
        ShortBuffer tbuf = ByteBuffer.allocateDirect(mTriCount * 3 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        tbuf.put(geom.mTris).rewind();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[TRI_DATA]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mTriCount * 3 * 2, tbuf, GLES20.GL_STATIC_DRAW);
	}
	
	private void loadShaders() {
		try {
			mProgram = loadProgram("stone_es2.vs", "stone_es2.fs");
			mIdX = mProgram.getUniformLocation("id_x");
			mIdY = mProgram.getUniformLocation("id_y");
			mAlpha = mProgram.getUniformLocation("alpha");
			mText = mProgram.getUniformLocation("texture");
			mVerts = mProgram.getAttribLocation("a_vertex");
			mNorms = mProgram.getAttribLocation("a_normal");
			mColours = mProgram.getAttribLocation("a_colour");
			mMVPMatrix = mProgram.getUniformLocation("mvp_matrix");
			mMVMatrix = mProgram.getUniformLocation("mv_matrix");
			mNMatrix = mProgram.getUniformLocation("n_matrix");
			mLightPos = mProgram.getUniformLocation("light_position");
			mAmbient = mProgram.getUniformLocation("light_ambient");
			mDiffuse = mProgram.getUniformLocation("light_diffuse");
			mSpecular = mProgram.getUniformLocation("light_specular");
			
		} catch (Exception e) {
			Logger.getAnonymousLogger().log(Level.SEVERE, e.getMessage());
		}
	}
	
	public void init() {
		loadTextures();
		generateGeometry();
		loadShaders();
	}
	
	public static void setSpecular(float[] lightSrc) {
		mSpecularLight = new float[4];
		// E.g. a light of (1,1,1) gives a specular of (0.65,0.65,0.65,1).
		mSpecularLight[0] = lightSrc[0] * 0.65f;
		mSpecularLight[1] = lightSrc[1] * 0.65f;
		mSpecularLight[2] = lightSrc[2] * 0.65f;
		mSpecularLight[3] = 1;
	}
	
	public void draw(Environment environment, float alpha, Object data) {
		prepareContext(environment);
		drawModel(environment, alpha, (GLStone.TextCoords) data);
	}
	
    private void prepareContext(Environment environment) {
    	// When later stones are drawn in the same run, this setup is skipped, so their lights
    	// always come from the environment of the stone that triggered the setup.
    	if (Environment.mClass != getClass()) {
    		GLES20.glFrontFace(GLES20.GL_CCW);
    		GLES20.glEnable(GLES20.GL_CULL_FACE);
    		GLES20.glCullFace(GLES20.GL_BACK);
    		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    		
    		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
    		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[GRANITE]);
    		
    		// Once the program has validated, this call returns at once.
    		mProgram.validate();
    		mProgram.use();
    		
    		// The sampler reads texture unit 0, where the granite texture was bound just above.
    		mProgram.uniform(mText, 0);

            mProgram.vertexAttribPointer(mVerts, mVbo[VERTEX_DATA], 3, 0, 0);
            mProgram.vertexAttribPointer(mNorms, mVbo[NORMAL_DATA], 3, 0, 0);
            mProgram.vertexAttribPointer(mColours, mVbo[COLOUR_DATA], 1, 0, 0);

            mProgram.uniformVec4(mLightPos, environment.mLightPos);
            mProgram.uniformVec4(mAmbient, environment.mAmbient);
            mProgram.uniformVec4(mDiffuse, environment.mDiffuse);
            mProgram.uniformVec4(mSpecular, mSpecularLight);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVbo[TRI_DATA]);
            // context is set up once per class until the scene resets it
            Environment.mClass = getClass();
    	}    	
    }
	
	private void drawModel(Environment environment, float alpha, TextCoords tc) {
		// These values are set on every draw, because they differ between stones that share the
		// context.
		mProgram.uniform(mIdX, tc.mX);
    	mProgram.uniform(mIdY, tc.mY);
    	mProgram.uniform(mAlpha, alpha);
    	
        mProgram.uniformMat4(mMVPMatrix, environment.getModelViewProjMatrix());
        mProgram.uniformMat4(mMVMatrix, environment.mMVMatrix);
        mProgram.uniformMat3(mNMatrix, environment.getNormalMatrix());
        
        // Draws mTriCount*3 indices from offset 0 of the bound element buffer. The data passed to
        // draw must be a TextCoords.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mTriCount * 3, GLES20.GL_UNSIGNED_SHORT, 0);
	}
}
