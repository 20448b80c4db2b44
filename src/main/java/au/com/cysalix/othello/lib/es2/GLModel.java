/*
 * Base for models that need a Context. It reads shader source text from assets and turns it into a
 * linked GLProgram, and it uploads drawable resources as 2D textures. Subclasses call these
 * helpers during their own setup, with a GL context current on the calling thread.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class GLModel extends GLObject {
	private Context mContext;
	
	protected GLModel(Context ctx) {
		mContext = ctx;
	}
	
	protected static String readShader(AssetManager assets, String filename) throws IOException {
		InputStream is = assets.open(filename);
		// The buffer is sized from available() and filled by a single read, then decoded with the
		// default charset.
		byte[] buf = new byte[is.available()];
		is.read(buf);
		is.close();
		return new String(buf);
	}
	
	protected GLProgram loadProgram(String vs, String fs) throws Exception {
		AssetManager assets = mContext.getAssets();
		GLProgram p = new GLProgram();
		try {
			p.load(readShader(assets, vs), readShader(assets, fs));
		}
		catch (Exception e) {
			// On failure the error is logged, cleanUp deletes any shader or program already
			// created, and a new Exception naming the subclass is thrown in place of the original.
			Logger.getAnonymousLogger().log(Level.SEVERE, e.getMessage());
			p.cleanUp();
			throw new Exception(getClass() + " GLModel.loadProgram failed");
		}
		return p;
	}
	
	protected void loadTexture(int res, int texture, int type) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With scaling off, the bitmap keeps its stored pixel size rather than being scaled to the
		// screen density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), res, options);
		// The texture goes to whichever texture unit the caller made active; linear filtering
		// applies both ways, and type sets the wrap mode on both axes.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, type);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, type);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0,  bitmap, 0);
		bitmap.recycle();	
	}
	
	protected void loadTextureClamp(int res, int texture) {
		loadTexture(res, texture, GLES20.GL_CLAMP_TO_EDGE);
	}
	
	protected void loadTextureRepeat(int res, int texture) {
		loadTexture(res, texture, GLES20.GL_REPEAT);
	}
}
