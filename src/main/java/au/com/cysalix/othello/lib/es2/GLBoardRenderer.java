/*
 * Renders an 8x8 board game scene with OpenGL ES 2.0 and turns board events into timed animations.
 * The constructor builds a scene tree in mGlScene: a background, and a board element with 64
 * square children keyed 11 to 88. Game-side methods add, remove, flip, spin or fade elements by
 * queuing GLAnimation objects on mAnimator and return when those will end. onDrawFrame advances
 * the animator, draws, and reports through Listener, and both sides lock mGlScene. Call
 * setEndMargins before the surface is sized, since onSurfaceChanged reads the margins to set the
 * camera that screenToBoardPos also relies on.
 */
package au.com.cysalix.othello.lib.es2;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Vibrator;

import au.com.cysalix.othello.lib.Board;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLBoardRenderer implements GLSurfaceView.Renderer {

	/**
	 * Invoked from onDrawFrame when the animator finishes, from a queued GLMoveFinished step, and
	 * from onSurfaceCreated or animationStart when work is pending.
	 */
	public interface Listener {
		void animationStart(); // System starts animation
		void moveFinished(); // User can start next move
		void animationFinished(); // System animation complete
	}

	private final GLScene mGlScene;
	private final GLBackground mGlBackground;
	private final GLBoard mGlBoard;
	private final GLSquare mGlSquare;
	private final GLStone mGlStone;
	private final GLValid mGlValid;
	private final GLAnimator mAnimator;

	/**
	 * Running count of stones placed since addBoard; addStone takes each stone's texture slot from
	 * it and removeStone decrements it.
	 */
	private int mId;

	/**
	 * Same array as mEnv.mLightPos, so writes here change the lighting used when drawing; z holds
	 * an offset plus mDistance.
	 */
	private float[] mLightPos = {400f, 500f, 1200f, 1.0f};
	private GLObject.Environment mEnv = new GLObject.Environment();
	private float mFromAlpha = 0f;
	private Rect mViewPort;
	/**
	 * Cached screen rectangle of the board; null forces calcBoardScreenRect on next use.
	 */
	private Rect mBoardRect;
	private float mDistance;
	private float mYOffset;
	private Vibrator mVibrator;
	private Listener mListener;
	private int mTopMargin;
	private int mBottomMargin;
	private int mBoardBottom;
	private boolean mAllowBoardOverlap;
	/**
	 * Pixels from the screen centre to the middle of the margin band; negative when that middle
	 * lies above the centre.
	 */
	private float mVOffset;

	public GLBoardRenderer(Context context, Listener listener) throws IOException {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mListener = listener;
		mAnimator = new GLAnimator();
		mGlScene = new GLScene(context);
		mGlBackground = new GLBackground(context);
		mGlBoard = new GLBoard(context);
		mGlSquare = new GLSquare(30, 0);
		mGlStone = new GLStone(context);
		mGlValid = new GLValid(context);
		// In the child map's key order 'zbackground' sorts after 'board'.
		mGlScene.root().put("zbackground", mGlBackground);
		addBoard();
		mEnv.mMVMatrix = new float[16];
		mEnv.mPMatrix = new float[16];
		mEnv.mLightPos = mLightPos;
		// Initialize lighting parameters
		mEnv.mAmbient = new float[] {0.35f, 0.35f, 0.35f, 1.0f};
		mEnv.mDiffuse = new float[] {0.65f, 0.65f, 0.65f, 1.0f};
		// Distance to camera is set once the surface size is known
		mDistance = 0f;
	}

	/**
	 * Margins are y positions in pixels from the top of the view; they take effect only at the
	 * next onSurfaceChanged.
	 */
	public void setEndMargins(int topMargin, int bottomMargin, boolean allowBoardOverlap) {
		mTopMargin = topMargin;
		mBottomMargin = bottomMargin;
		mAllowBoardOverlap = allowBoardOverlap;
	}

	public float getVOffset() {
		return mVOffset;
	}

	/**
	 * Screen y of the board's lower edge, set in onSurfaceChanged; 0 before the first resize.
	 */
	public int getBoardBottom() {
		return mBoardBottom;
	}

	private void addBoard() {
	    GLElement boardElt = mGlScene.root().put("board", mGlBoard);
		addSquares(boardElt);
		// Stone texture slots restart with a fresh board.
		mId = 0;
	}

	/**
	 * A second put under 'valid' replaces the earlier layer, dropping all its markers; its square
	 * keys match the board's so a move position indexes both.
	 */
	private void addValid() {
	    GLElement boardElt = mGlScene.root().get("board");
	    GLElement validElt = boardElt.put("valid");
		addSquares(validElt);
	}

	/**
	 * Keys use 11 + y*10 + x, so column 3 of row 2 is 34; centres step 60 units from -210 to 210,
	 * so the squares cover -240..240, the rectangle calcBoardScreenRect projects. The param 1f is
	 * the alpha that fadeGrid and GLFadeGrid read back as a Float.
	 */
	private void addSquares(GLElement parentElt) {
		final float sep = 60f;
		final float base = -210f;
		parentElt.setParam(1f);
		for (int y=0; y<8; y++) {
			for (int x=0; x<8; x++) {
				GLElement elt = parentElt.put(11 + y*10 + x, mGlSquare);
				float dx = base + x*sep;
				float dy = base + y*sep;
				// z = 6 lifts each square slightly toward the camera.
				Matrix.translateM(elt.ctm(), 0, dx, dy, 6f);
			}
		}
	}

	/**
	 * Rebuilds the view matrix from mYOffset and mDistance, then clears the derived MVP and normal
	 * matrices and the board rectangle so each is recomputed on next use.
	 */
	private void calcMVMatrix() {
		// Set model view to identity matrix
		Matrix.setIdentityM(mEnv.mMVMatrix, 0);
		Matrix.translateM(mEnv.mMVMatrix, 0, 0f, mYOffset, mDistance);
		mEnv.mMVPMatrix = null; // to signal recalculation
		mEnv.mNMatrix = null; // to signal recalculation
		mBoardRect = null; // recalculate
	}

	/**
	 * Keeps the light at the same z offset from the camera: with light z 1200 and distance 0,
	 * setDistance(-885) leaves light z at 315.
	 */
	private void setDistance(float distance) {
		mLightPos[2] -= mDistance;
		mDistance = distance;
		mLightPos[2] += mDistance;
		calcMVMatrix();
	}

	private void setYOffset(float yoffset) {
		mYOffset = yoffset;
		calcMVMatrix();
	}

	/**
	 * The specular setters are static, so the choice applies to every stone, marker, board and
	 * background.
	 */
	public void enableSpecular(boolean enable) {
		float[] spec = enable ?
				new float[] {1.0f, 1.0f, 1.0f, 1.0f} : new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		GLStone.setSpecular(spec);
		GLValid.setSpecular(spec);
		GLBoard.setSpecular(spec);
		GLBackground.setSpecular(spec);
	}

	/**
	 * z is taken relative to the camera distance, matching how setDistance shifts it.
	 */
	public void setLightPos(float x, float y, float z) {
		mLightPos[0] = x;
		mLightPos[1] = y;
		mLightPos[2] = mDistance + z;
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		// Render to enabled depth buffer;
		GLES20.glDepthMask(true);
		// Clear screen and depth buffer
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Same lock as the scene-changing methods, so the tree is not altered mid-frame; animating
		// before drawing lets the frame show this step's transforms and alpha, and the listener
		// hears of completion only after that frame is drawn.
		synchronized(mGlScene) {
			boolean finished = mAnimator.animate();
			mGlScene.collectGarbage();
			mGlScene.draw(mEnv);
			if (finished) animationFinished();
		}
	}

	/**
	 * Example: height 1000, width 720, margins 100 and 800 give mVOffset -50 and maxSize 692, so
	 * the margin branch runs; with overlap allowed, extra 28 is capped at lbase 13 (integer
	 * 6920/510), maxSize becomes 705 and mVOffset -56.5, giving distance about -885 and y offset
	 * about 41.7.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Save viewport rectangle for use in translation to board coordinates
		mViewPort = new Rect(0, 0, width, height);
		// Adjust the viewport based on geometry changes
		GLES20.glViewport(0, 0, width, height);
		// Calc vertical offset of centre of view-port from centre of screen
		mVOffset = (float)(mBottomMargin + mTopMargin - height)/2f;
		// Space available between the margins
		int maxSize = mBottomMargin - mTopMargin - 8;
		// The band between the margins is narrower than the view, so it sets the scale.
		if (maxSize < width) {
			// Size limited by the margins.
			// Make whole board fit between margins.
			if (mAllowBoardOverlap) {
				// Let the board grow into the margins by up to 10/510 of its size
				int lbase = 10*maxSize/510;
				int extra = width - maxSize;
				if (extra > lbase) extra = lbase;
				maxSize += extra;
				mVOffset -= (float)extra/2f;
			}
			int scaler = maxSize;
			// Set distance from origin to camera
			setDistance(-height*520f*1.2f/scaler);
			// Converts the pixel offset to world units at the same scale.
			setYOffset(-mVOffset*520f/scaler); // vertically centre but adjust for dist
			mBoardBottom = mBottomMargin;
		} else {
			// Board size limited by the width
			float scaler = width;
			setDistance(-height*520f*1.2f/scaler); // plus 20% space
			setYOffset(-mVOffset*520f/scaler); // vertically centre but adjust for distance
			// Board centre sits at height/2 + mVOffset and half its height is width/2: height
			// 1000, width 600 and mVOffset -50 give 750.
			mBoardBottom = (height + width)/2 + (int)mVOffset;
		}
		// Near plane at 1, far plane 21 units beyond the board plane's distance from the camera.
		Matrix.perspectiveM(mEnv.mPMatrix, 0, 45, (float)width/(float)height, 1f, -mDistance + 21f);
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Set the background frame color
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClearDepthf(1.0f);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		// Each init runs here, on the render thread with a current GL context.
		mGlScene.init();
		mGlBackground.init();
		mGlBoard.init();
		mGlStone.init();
		mGlValid.init();
		// Start animation now or wait for it to end?
		if (!mAnimator.finished()) {
			mListener.animationStart();
		}
	}

	/**
	 * Zero-length step with no element whose only effect is to call the listener's moveFinished
	 * when the animator reaches it.
	 */
	class GLMoveFinished extends GLAnimation {

		public GLMoveFinished() {
			super(null);
			setDuration(0L);
		}

		@Override
		public void animate(long now) {
			GLBoardRenderer.this.moveFinished();
			super.animate(now);
		}

	}

	/**
	 * Queues the callback at time now, so it fires from onDrawFrame once the animator runs it.
	 */
	public void moveFinished(long now) {
		GLMoveFinished anim = new GLMoveFinished();
		anim.setStartTime(now);
		mAnimator.add(anim);
	}

	/**
	 * Returns the new stone's end time, or 0 when a pending explode on that square is cancelled
	 * instead. A running animation, or a pending one of another kind, makes the implode start at
	 * its finish time and chain after it.
	 */
	public long addStone(int pos, Board.Colour col, long now, long duration) {
		synchronized (mGlScene) {
		    GLElement boardElt = mGlScene.root().get("board");
			GLElement squareElt = boardElt.get(pos);
			GLElement stoneElt = squareElt.put("stone", mGlStone);
			int id = mId++;
			boolean chain = false;
			GLAnimation last = mAnimator.lastAnimation(stoneElt);
			if (last != null) {
				switch (last.state()) {
				// No break: a pending animation that is not an explode falls into the RUNNING case
				// and gets chained after.
				case PENDING:
					// If dying skip this and exit
					if (last instanceof GLExplode) {
						mAnimator.remove(last);
						return 0;
					}
				case RUNNING:
					// Insert this after it
					now = last.getFinishTime();
					chain = true;
				case FINISHED:
				}
			}
			// Set stone texture
			stoneElt.setParam(GLStone.getTextCoords(id));
			// Set beginning alpha level
			stoneElt.setAlpha(mFromAlpha);
			// If black, rotate around X to make it the back of the stone
			if (col == Board.Colour.BLACK) {
				Matrix.rotateM(stoneElt.ctm(), 0, 180f, 1f, 0, 0);
			}
			GLAnimation anim = new GLImplode(stoneElt);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim, chain);
			return now + duration;
		}
	}

	/**
	 * Returns the explode's end time, or 0 when a pending implode is removed, cancelling the
	 * stone's appearance. Any other pending or running animation is dropped so the explode starts
	 * at now.
	 */
	public long removeStone(int pos, long now) {
		synchronized (mGlScene) {
		    GLElement stoneElt = mGlScene.root().get("board")
					.get(pos).get("stone");
			// Gives back the texture slot taken in addStone.
			mId--;
			GLAnimation last = mAnimator.lastAnimation(stoneElt);
			if (last != null) {
				switch (last.state()) {
				case PENDING:
					// If growing skip this and exit
					if (last instanceof GLImplode) {
						mAnimator.remove(last);
						return 0;
					}
					mAnimator.remove(last);
					break;
				case RUNNING:
					mAnimator.remove(last);
					break;
				case FINISHED:
					break; // Don't care
				}
			}
			// GLExplode drives the stone toward z = 1 - mDistance while fading it out.
			long duration = 300000000L;
			GLAnimation anim = new GLExplode(stoneElt, 1f - mDistance);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim, false);
			return now + duration;
		}
	}

	/**
	 * Returns the flip's end time, or 0 when it cancels a pending flip, since two queued flips
	 * leave the stone as it was. Behind a running animation it chains, reusing a running flip's
	 * direction so consecutive flips turn the same way.
	 */
	public long flipStone(int pos, int direction, long now) {
		synchronized (mGlScene) {
		    GLElement stoneElt = mGlScene.root().get("board")
					.get(pos).get("stone");
			GLAnimation last = mAnimator.lastAnimation(stoneElt);
			boolean chain = false;
			if (last != null) {
				switch (last.state()) {
				case PENDING:
					// If already a flip skip this and exit
					if (last instanceof GLFlip) {
						mAnimator.remove(last);
						return 0;
					}
				case RUNNING:
					// Insert this after it using existing direction
					now = last.getFinishTime();
					chain = true;
					if (last instanceof GLFlip) {
						direction = ((GLFlip)last).direction();
					}
				case FINISHED:
					break; // Don't care
				}
			}
			long duration = 500000000L;
			GLAnimation anim = new GLFlip(
					stoneElt, direction, 180f, 56f);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim, chain);
			return now + duration;
		}
	}

	/**
	 * Turns a full 360 degrees, so the same face ends up showing; unlike flipStone it queues
	 * without checking earlier animations.
	 */
	public long spinStone(int pos, int direction, long now) {
		synchronized (mGlScene) {
		    GLElement stoneElt = mGlScene.root().get("board")
					.get(pos).get("stone");
			long duration = 500000000L;
			GLAnimation anim = new GLFlip(
					stoneElt, direction, 360f, 56f);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim);
			return now + duration;
		}
	}

	/**
	 * Fades a marker in the 'valid' layer up to alpha 0.5, chained after queued work; the layer
	 * exists only once clearValid has run.
	 */
	public void addValidMove(Board.Move move, long now) {
		synchronized (mGlScene) {
			GLElement boardElt = mGlScene.root().get("board");
			GLElement validElt = boardElt.get("valid");
		    GLElement squareElt = validElt.get(move.mPos);
			GLElement validStoneElt = squareElt.put("stone", mGlValid);
			// Set stone texture
			validStoneElt.setParam(GLStone.getTextCoords(mId));
			// Set beginning alpha level
			validStoneElt.setAlpha(0f);
			long duration = 300000000L;
			GLAnimation anim = new GLFade(validStoneElt, 0.5f);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim, true);
		}
	}

	public long fadeGrid(float end, long now) {
		synchronized (mGlScene) {
			GLElement boardElt = mGlScene.root().get("board");
			// The cast relies on addSquares storing 1f as the board param; an element's default
			// param is the Integer 0.
			float alpha = (Float)boardElt.getParam();
			// Duration is proportional to the alpha change: fading from 1 to 0.25 takes 750000000.
			long duration = Math.round((double)1000000000L*Math.abs(end - alpha));
			GLAnimation anim = new GLFadeGrid(boardElt, end);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim);
			return now + duration;
		}
	}

	public long shakeBoard(long now) {
		synchronized (mGlScene) {
			GLElement boardElt = mGlScene.root().get("board");
			long duration = 250000000L;
			GLAnimation anim = new GLShake(boardElt, mVibrator, 10f);
			anim.setStartTime(now);
			anim.setDuration(duration);
			mAnimator.add(anim);
			return now + duration;
		}
	}

	/**
	 * Resets the starting alpha for new stones and replaces the valid-move layer with empty
	 * squares.
	 */
	public void clearValid() {
		synchronized(mGlScene) {
			mFromAlpha = 0f;
			addValid();
		}
	}

	/**
	 * Projects a board-plane point through the model-view-projection matrix, divides by w, and
	 * maps the -1..1 result to viewport pixels, flipping y because screen y grows downward; adding
	 * 0.5 before the int cast rounds non-negative values.
	 */
	private int[] calcScreenPos(float x, float y) {
		float[] pos = {x, y, 0f, 1f};
		float[] result = new float[4];
		Matrix.multiplyMV(result, 0,
				mEnv.getModelViewProjMatrix(), 0, pos, 0);
		float width2 = mViewPort.width()/2f;
		float height2 = mViewPort.height()/2f;
		return new int[] {(int)((width2*(result[0]/result[3] + 1f))
				+ mViewPort.left + 0.5f),
				(int)(mViewPort.bottom
						- (height2*(result[1]/result[3] + 1f)) + 0.5)};
	}

	private Rect calcBoardScreenRect() {
		// Board corners as laid out by addSquares: top-left, then bottom-right.
		int[] pos1 = calcScreenPos(-240f, 240f);
		int[] pos2 = calcScreenPos(240f, -240f);
		return new Rect(pos1[0], pos1[1], pos2[0], pos2[1]);
	}

	/**
	 * Cached until calcMVMatrix clears it.
	 */
	private Rect getBoardRect() {
		if (mBoardRect == null) {
			mBoardRect = calcBoardScreenRect();
		}
		return mBoardRect;
	}

	/**
	 * Maps a touch point to a cell: board width 480 at left 60 and x 200 give dx 140 and column
	 * floor(2.33) = 2; rows count up from the bottom edge, and floor keeps points just left of or
	 * below the board at -1 rather than 0.
	 */
	public int screenToBoardPos(float x, float y) {
		Rect boardRect;
		// Returns 0 before the surface has been sized.
		if (mViewPort == null) return 0;
		boardRect = getBoardRect();
		float dx = x - boardRect.left;
		float dy = boardRect.bottom - y;
		float hor = dx/(boardRect.width()/8f);
		float vert = dy/(boardRect.height()/8f);
		return Board.getPos((int)Math.floor(hor), (int)Math.floor(vert));
	}

	/**
	 * Reports finished at once when nothing is queued, otherwise signals the start.
	 */
	public void animationStart() {
		if (mAnimator.finished()) {
			animationFinished();
		} else {
			mListener.animationStart();
		}
	}

	private void moveFinished() {
		// Tell listener
		mListener.moveFinished();
	}

	private void animationFinished() {
		// Tell listener
		mListener.animationFinished();
	}

	public boolean animationFreeze() {
		return mAnimator.freeze();
	}

	public boolean animationThaw() {
		return mAnimator.thaw();
	}

	public boolean isAnimationFinished() {
		return mAnimator.finished();
	}

	public long getAnimationFinishTime() {
		return mAnimator.getFinishTime();
	}

}
