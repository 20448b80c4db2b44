/*
 * Stores a size and a height, but its draw method renders nothing.
 */
package au.com.cysalix.othello.lib.es2;

public class GLSquare extends GLObject {
	
	private int mSize;
	private int mHeight;
		
	public GLSquare(int size, int height) {
		mSize = size;
		mHeight = height;
	}
	
	public void draw(Environment environment, float alpha, Object data) {
		
	}

}
