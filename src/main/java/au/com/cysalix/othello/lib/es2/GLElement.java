/*
 * Node of a scene tree: each element holds a 4x4 transform, a child map, an optional model to
 * draw, a free-form param passed to that model, an alpha and a destroyed flag. Animations change
 * the transform, alpha and param in place, and draw hands them to the model.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.Matrix;

public class GLElement {

	/**
	 * Returned by ctm() without copying; callers transform it in place.
	 */
	private float[] mCtm = new float[16];
	private GLElementMap mChildren = new GLElementMap();
	protected GLObject mModel;
	private Object mParam;
	private float mAlpha;
	private boolean mDestroyed;

	public GLElement() {
		// Create identity for model coordinate system as a whole
		Matrix.setIdentityM(mCtm, 0);
		// Default param is the Integer 0; code that casts the param to Float needs a float set
		// first.
		mParam = 0;
		mAlpha = 1f;
		mDestroyed = false;
	}

	public GLElement(GLObject model) {
		// Create identity for model coordinate system as a whole
		Matrix.setIdentityM(mCtm, 0);
		mParam = 0;
		mAlpha = 1f;
		mDestroyed = false;
		mModel = model;
	}

	public final float[] ctm() {
		return mCtm;
	}

	public final float getAlpha() {
		return mAlpha;
	}

	public final void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public final boolean destroyed() {
		return mDestroyed;
	}

	public final Object getParam() {
		return mParam;
	}

	public final void setParam(Object param) {
		mParam = param;
	}

	/**
	 * Only sets the flag; the element stays in its parent's map here.
	 */
	public GLElement destroy() {
		mDestroyed = true;
		return this;
	}

	public final GLElementMap children() {
    	return mChildren;
	}

	/**
	 * Draws only this element's model, not its children.
	 */
	public void draw(GLObject.Environment env) {
		if (mModel != null) mModel.draw(env, mAlpha, mParam);

	}

	// Convenience methods for accessing and adding children
	public GLElement get(String key) {
		GLElementKey keyObj = new GLElementKey(key);
		return mChildren.get(keyObj);
	}

	public GLElement get(int key) {
		GLElementKey keyObj = new GLElementKey(key);
		return mChildren.get(keyObj);
	}

	/**
	 * Builds a fresh element; an existing child with an equal key is replaced.
	 */
	public GLElement put(String key, GLObject model) {
		GLElementKey keyObj = new GLElementKey(key);
		GLElement element = new GLElement(model);
		mChildren.put(keyObj, element);
		return element;
	}

	public GLElement put(int key, GLObject model) {
		GLElementKey keyObj = new GLElementKey(key);
		GLElement element = new GLElement(model);
		mChildren.put(keyObj, element);
		return element;
	}

	public GLElement put(String key) {
		return put(key, null);
	}

}
