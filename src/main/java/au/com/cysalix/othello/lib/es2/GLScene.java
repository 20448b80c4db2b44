/*
 * Holds a tree of elements under a root and draws it in two passes. The first pass draws
 * everything opaque. Only if something was translucent does a second pass draw the translucent
 * elements with alpha blending. Destroyed elements are skipped while drawing, and collectGarbage
 * removes them from the tree.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.opengl.GLES20;

import au.com.cysalix.othello.lib.es2.GLObject.Environment;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class GLScene {

	GLElement mRoot;

	Context mCtx;

	public GLScene(Context ctx) throws IOException {
		mRoot = new GLElement();
		mCtx = ctx;
	}

	/**
	 * Children are drawn before their parent. The result is true if this element or any live
	 * descendant was held back as translucent.
	 */
	public boolean draw(GLElement e, Environment env) {	
		Environment e1 = new Environment(env, e.ctm());
		boolean alpha = false;

		Iterator<Map.Entry<GLElementKey, GLElement>> itr = e.children().iterator();
		while (itr.hasNext()) {
			Map.Entry<GLElementKey, GLElement> entry = itr.next();
			GLElement ele = entry.getValue();
			if (!ele.destroyed()) {
				alpha |= draw(ele, e1);
			}
		}
		// Alpha below 0.9999 counts as translucent: 0.5 waits for the blended pass, while 0.99995
		// is drawn now.
		if (e.getAlpha() < 0.9999)
			alpha = true;
		else
			e.draw(e1);
		return alpha;
	}

	public void draw(Environment env) {
		// Clearing the cached class makes the first model drawn in this frame set up its GL state
		// again.
		Environment.mClass = null;
		if (draw(mRoot, env)) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			alphaDraw(mRoot, env);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
	
	public void alphaDraw(GLElement e, Environment env) {
		Environment e1 = new Environment(env, e.ctm());
		if (e.getAlpha() < 0.9999) {
			e.draw(e1);
		}
		
		Iterator<Map.Entry<GLElementKey, GLElement>> itr = e.children().iterator();
		while (itr.hasNext()) {
			Map.Entry<GLElementKey, GLElement> entry = itr.next();
			GLElement ele = entry.getValue();
			if (!ele.destroyed()) {
				alphaDraw(ele, e1);
			}
		}
	}

	public void init() {}

	public GLElement root() {
		return mRoot;
	}

	private void collectGarbage(GLElement e) {
		Iterator<Map.Entry<GLElementKey, GLElement>> itr = e.children().iterator();
		while (itr.hasNext()) {
			Map.Entry<GLElementKey, GLElement> entry = itr.next();
			if (entry.getValue().destroyed()) {
				// Removing a destroyed child drops its whole subtree without visiting it.
				itr.remove();
			}
			else {
				collectGarbage(entry.getValue());
			}
		}
	}

	public void collectGarbage() {
		collectGarbage(mRoot);
	}
}
