/*
 * Shows an Othello board drawn by GLBoardRenderer and keeps a private copy of the board, mBoard,
 * to work out which stones to animate whenever the game reports a change. The Game.Listener from
 * getGameListener compares each update with that copy, schedules add, flip and remove animations
 * on the renderer, then starts the animation. Renderer callbacks switch between continuous and
 * on-demand rendering and report a finished move on the UI thread. A gravity or accelerometer
 * sensor moves the light, pause and resume freeze and thaw animation, and touches are mapped to
 * board positions for the selection listener.
 */
package au.com.cysalix.othello.lib;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import au.com.cysalix.othello.lib.es2.GLBoardRenderer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GLBoardView extends GLSurfaceView {
    /**
     * Receives the board position under a touch, on the UI thread, only when the renderer maps the
     * touch to a position above zero.
     */
    public interface SelectionListener {
        void onSelect( int pos );
    }

    /**
     * Called on the UI thread when the renderer reports that a move's animation is done; a
     * completion with no listener set is held and delivered by setAnimationListener.
     */
    public interface AnimationListener {
        void onMoveComplete();
    }

    private Sensor mSensor;

    /**
     * Set by freeze and cleared by thaw; while it is set, sensor updates still move the light but
     * request no redraw.
     */
    private boolean mFrozen = false;

    // Private helper classes

    private class GameListener implements Game.Listener {

        /**
         * Resynchronises the whole board, as after init, undo or discard. Each position from 11 to
         * 88 of the copy is compared with the game's board: an emptied square is queued for
         * removal, a square that changed colour flips in one random direction shared by all flips,
         * and a newly filled square gets a stone; endTime keeps the latest time the renderer
         * returns.
         */
        @Override
        public void update( Game game ) {
            // The board is redrawn whole, so a finished move that found no listener is stale.
            mMoveCompleteMissed = false;
            Board board = game.getBoard();
            long endTime = 0, time;
            long n = 0;
            boolean animated = false;
            LinkedList<Integer> removed = new LinkedList<Integer>();
            Random generator = new Random();
            int direction = generator.nextInt( 8 );

            for ( int pos = 11; pos < 89; ++pos ) {
                if ( mBoard.index( pos ) != board.index( pos ) ) {
                    animated = true;
                    if ( board.index( pos ) == Board.Colour.EMPTY ) {
                        // Inserting at a random index from 0 to the list size shuffles the removal
                        // order; with two squares already queued, the third lands at index 0, 1 or
                        // 2.
                        removed.add( generator.nextInt( removed.size() + 1 ), pos );
                    } else {
                        if ( mBoard.index( pos ) != Board.Colour.EMPTY ) {
                            time = mRenderer.flipStone( pos, direction, 0 );
                        } else {
                            time = mRenderer.addStone( pos, board.index( pos ), 0, 1000000000 );
                        }
                        if ( time > endTime ) endTime = time;
                    }
                }
            }
            // Removals start 7500000 apart in the shuffled order, and only the time returned for
            // the last one, which starts latest, is compared with endTime. The copy is updated
            // only when some square differed; otherwise it already matches.
            if ( animated ) {
                n = 0;
                time = 0;
                for ( Integer pos : removed ) {
                    time = mRenderer.removeStone( pos, n );
                    n += 7500000;
                }
                if ( time > endTime ) endTime = time;
                mBoard.copy( board );
            }
            mRenderer.moveFinished( endTime );
            // showValidMoves reads mBoard, so it must run after the copy is updated; markers are
            // scheduled for the renderer's own finish time.
            showValidMoves( game, mRenderer.getAnimationFinishTime() );
            startAnimation();
        }

        /**
         * Animates one move, so mBoard must still hold the position from before it. The new stone
         * starts at time 0. From the move, each Board.DIR direction is walked while the copy and
         * the game board differ, flipping stones along that direction index: the first at
         * 400000000 and each next one 100000000 later. Three flips in one direction therefore
         * start at 400000000, 500000000 and 600000000, and the walk stops at the first unchanged
         * square.
         */
        @Override
        public void update( Game game, Board.Move move ) {
            Board board = game.getBoard();
            long finishTime, endTime;
            endTime = finishTime = mRenderer.addStone( move.mPos, move.mColour, 0, 400000000 );

            for ( int i = 0; i < Board.DIR.length; ++i ) {
            	int step = Board.DIR[i];
            	long time = 400000000;
            	int pos = move.mPos + step;
                while ( mBoard.index( pos ) != board.index( pos ) ) {
                	endTime = mRenderer.flipStone( pos, i, time );
                	time += 100000000;
                	pos += step;
                }
                // finishTime ends as the latest time over the placed stone and every direction.
                if ( endTime > finishTime ) {
                	finishTime = endTime;
                }
            }
            // Updating the copy before showValidMoves lets valid moves be tested against the new
            // position.
            mBoard.copy( board );
            mRenderer.moveFinished( finishTime );
            showValidMoves( game, finishTime );
            startAnimation();
        }

        @Override
        public void showLast( Game game, List<Integer> moves ) {
            // Skipped while an animation runs. Each spinStone call gets the previous call's return
            // as its start, so the stones spin one after another in list order, all in one random
            // direction.
            if ( mRenderer.isAnimationFinished() ) {
                long time = 0;
                Random generator = new Random();
                int direction = generator.nextInt( 8 );
                for ( Integer pos : moves ) {
                    time = mRenderer.spinStone( pos, direction, time );
                }

                startAnimation();
            }
        }

        private ViewGroup getToastParent() {
            return findViewById( R.id.Frame );
        }

        /**
         * Shows one message, centred vertically and raised by a quarter of the soft button height,
         * in the application's typeface.
         */
        private void oneToast( int id ) {
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from( context );
            ViewGroup parent = getToastParent();
            View layout = inflater.inflate( R.layout.one_player_toast, parent );
            OthelloApplicationBase app = (OthelloApplicationBase) getContext().getApplicationContext();

            TextView text = layout.findViewById( R.id.ToastText );
            text.setText( id );
            text.setTypeface( app.getTypeFace() );

            Toast toast = new Toast( GLBoardView.this.getContext() );
            toast.setDuration( Toast.LENGTH_SHORT );
            toast.setView( layout );
            toast.setGravity( Gravity.CENTER_VERTICAL, 0,
                              -BuildFeatures.getSoftButtonHeight( context ) / 4 );
            toast.show();
        }

        /**
         * Shows the same message twice with the top copy turned 180 degrees, so two players facing
         * each other across the device can each read one.
         */
        private void twoToasts( int id ) {
            TextView text;
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from( context );
            ViewGroup parent = getToastParent();
            View layout = inflater.inflate( R.layout.two_player_toast, parent );
            OthelloApplicationBase app = (OthelloApplicationBase) getContext().getApplicationContext();

            text = layout.findViewById( R.id.TopText );
            text.setText( id );
            text = layout.findViewById( R.id.BottomText );
            text.setText( id );

            text = layout.findViewById( R.id.TopText );
            text.setTypeface( app.getTypeFace() );
            text = layout.findViewById( R.id.BottomText );
            text.setTypeface( app.getTypeFace() );

            TextView view = layout.findViewById( R.id.TopText );
            view.setRotation( 180 );

            Toast toast = new Toast( GLBoardView.this.getContext() );
            toast.setDuration( Toast.LENGTH_SHORT );
            toast.setView( layout );
            toast.setGravity( Gravity.CENTER_VERTICAL, 0,
                              -BuildFeatures.getSoftButtonHeight( context ) / 4 );
            toast.show();
        }

        /**
         * mToasts picks the style: 1 shows one message, 2 shows the mirrored pair, and any other
         * value, including the default 0, shows nothing.
         */
        private void pass( int id ) {
            switch ( mToasts ) {
                case 1:
                    oneToast( id );
                    break;
                case 2:
                    twoToasts( id );
                    break;
            }
        }

        /**
         * Only BLACK and WHITE have a message; any other colour is ignored.
         */
        @Override
        public void pass( Board.Colour colour) {
            switch( colour ) {
                case BLACK:
                    pass( R.string.black_must_pass );
                    break;
                case WHITE:
                    pass( R.string.white_must_pass );
                    break;
                default:
                    break;
            }
        }

        /**
         * Markers show only when the setting is on and a player exists for the turn and is not
         * automatic.
         */
        private boolean showValid(Game.Player player) {
            return player != null && mSettings.mShowValid && !player.automatic();
        }

        /**
         * Old markers are always cleared first, so a finished game or an automatic player leaves
         * none. Then every position from 11 to 88 is tested against the copy for the colour to
         * move.
         */
        private void showValidMoves( Game game, long time ) {
            mRenderer.clearValid();
            if ( showValid(game.getCurrentPlayer() ) ) {
                Board.Move move = new Board.Move();
                move.mColour = game.getTurn();
                move.mPos = 11;
                while ( move.mPos < 89 ) {
                    if ( mBoard.isValid( move ) ) {
                        mRenderer.addValidMove( move, time );
                    }
                    ++move.mPos;
                }
            }
        }
    }

    private class RendererListener implements GLBoardRenderer.Listener {
        /**
         * Continuous rendering keeps frames coming while the renderer animates; animationFinished
         * returns to drawing only on request.
         */
        @Override
        public void animationStart() {
            System.gc();
            setRenderMode( RENDERMODE_CONTINUOUSLY );
        }
    
        @Override
        public void moveFinished() {
        	GLBoardView.this.moveComplete();
        }

        @Override
        public void animationFinished() {
            setRenderMode( RENDERMODE_WHEN_DIRTY );
        }
    }

    private GLBoardRenderer mRenderer;
    private GravityListener mGravityListener;
    private Board mBoard;
    private boolean mAllowBoardOverlap = false;
    private Settings mSettings;
    private int mToasts = 0;
    private SensorManager mSensorManager;
    private SelectionListener mSelectionListener;
    private AnimationListener mAnimationListener;
    /**
     * A move finished while no listener was set, as when it finishes just as its screen pauses.
     * The next listener set is told of it.
     */
    private boolean mMoveCompleteMissed = false;

    /**
     * Turns sensor readings into a light position, mapping sensor axes with the transform for the
     * display rotation given at construction.
     */
    private class GravityListener implements SensorEventListener {
        /**
         * The last accepted reading; both the filter and the change test compare against it.
         */
        private float mX = .0f, mY = .0f, mZ = .0f;
        private Orientation.Transform mTransform;

        public GravityListener( int rotation ) throws Exception {
            mTransform = Orientation.getTransform( rotation );
        }

        @Override
        public void onSensorChanged( SensorEvent event ) {
            float x = mTransform.getX( event.values );
            float y = mTransform.getY( event.values );
            float z = mTransform.getZ( event.values );
            // In this case use a low pass filter, otherwise just do the move
            if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
                // Blends 80 percent of the last accepted value with 20 percent of the new reading,
                // so a last x of 0 and a raw x of 10 give 2. The stored values move only when a
                // reading is accepted.
                final float alpha = 0.8f;

                x = alpha * mX + ( 1 - alpha ) * x;
                y = alpha * mY + ( 1 - alpha ) * y;
                z = alpha * mZ + ( 1 - alpha ) * z;
            }
            float dx = x - mX;
            float dy = y - mY;
            float dz = z - mZ;
            float offset = dx * dx + dy * dy + dz * dz;
            boolean animating = getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            // While animating, every reading is taken, since frames are drawn anyway. When idle, a
            // reading is taken only if its squared change is at least 0.025: a change of 0.1 on
            // one axis (0.01) is ignored, but 0.2 (0.04) is used.
            if ( animating || offset >= 0.025f ) {
                mX = x;
                mY = y;
                mZ = z;
                float rawMag = (float) Math.sqrt( x * x + y * y + z * z );
                final float desiredMag = 1260.0f;
                // Scales the vector to length 1260, the distance basic lighting also uses; a
                // reading of (0, 0, 9.8) becomes (0, 0, 1260).
                float scale = desiredMag / rawMag;
                mRenderer.setLightPos( x * scale, y * scale, z * scale );
                if ( !animating && !mFrozen ) {
                    requestRender();
                }
            }
        }

        @Override
        public void onAccuracyChanged( Sensor sensor, int accuracy ) {
        }
    }

    /**
     * Measures, once after layout, the screen gap between the header's bottom edge and the
     * footer's content, and hands it to the renderer as margins.
     */
    public class LayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        final private View header;
        final private View footer;

        public LayoutListener() {
            Activity activity = (Activity) getContext();
            header = activity.findViewById( R.id.Header );
            footer = activity.findViewById( R.id.Footer );
            // Registering here lets watchLayout create the listener without keeping a reference to
            // it.
            getViewTreeObserver().addOnGlobalLayoutListener( this );
        }

        @Override
        public void onGlobalLayout() {
            // Waits until the footer has children. The footer's first child must itself be a
            // ViewGroup whose first child's top edge ends the gap.
            if ( ( (ViewGroup) footer ).getChildCount() != 0 ) {
                int height = header.getHeight();
                int[] loc = new int[2];
                header.getLocationOnScreen( loc );

                int startY = loc[1] + height;

                View view = ( (ViewGroup) footer).getChildAt( 0 );
                view = ( (ViewGroup) view ).getChildAt( 0 );
                view.getLocationOnScreen( loc );

                int endY = loc[1];
                setEndMargins( startY, endY, mAllowBoardOverlap );
                // Unregistering after the first measurement keeps later layouts from resetting the
                // margins.
                getViewTreeObserver().removeOnGlobalLayoutListener( this );
            }
        }
    }

    /**
     * Read only when the layout listener measures, so it must be set before the first layout that
     * has footer content.
     */
    public void allowBoardOverlap( boolean allow ) {
        mAllowBoardOverlap = allow;
    }

    private void setEndMargins( int startY, int endY, boolean overlap ) {
        mRenderer.setEndMargins( startY, endY, overlap );
    }

    public int getVOffset() {
        // Round to the nearest integer
        return (int) ( mRenderer.getVOffset() + 0.5f );
    }

    public int getBoardBottom() {
        return mRenderer.getBoardBottom();
    }

    /**
     * Each call makes a new listener, but all of them share this view's board copy and renderer.
     */
    public Game.Listener getGameListener() {
        return new GameListener();
    }

    private void watchLayout() {
        new LayoutListener();
    }

    private void startAnimation() {
        mRenderer.animationStart();
    }

    /**
     * Posts to the UI thread; if no listener is set there, the completion is recorded for
     * setAnimationListener to deliver later.
     */
    private void moveComplete() {
    	( (Activity) getContext() ).runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if ( mAnimationListener != null ) {
					mAnimationListener.onMoveComplete();
				} else {
					mMoveCompleteMissed = true;
				}
			}
    	});
    }

    /**
     * Prefers the gravity sensor and falls back to the accelerometer when there is none; on an
     * emulator neither lookup runs, so mSensor stays null. The display rotation is read only here,
     * so the axis mapping is fixed for the life of this view.
     */
    private void setupGravitySensor() throws Exception {
        mSensorManager = (SensorManager) getContext().getSystemService( Context.SENSOR_SERVICE );

        if ( !BuildFeatures.emulator() &&
                ( mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_GRAVITY ) ) == null ) {
            mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        }

        int rotation = ( (Activity) getContext() ).getWindowManager().getDefaultDisplay().getRotation();

        mGravityListener = new GravityListener( rotation );
    }

    private void resumeGravitySensor() {
        // Not registered under basic lighting, where the light stays fixed overhead.
        if ( mSensorManager != null && !mSettings.mBasicLight ) {
            mSensorManager.registerListener(
                    mGravityListener, mSensor, SensorManager.SENSOR_DELAY_GAME );
        }
    }

    private void pauseGravitySensor() {
        mSensorManager.unregisterListener( mGravityListener );
    }

    public GLBoardView( Context context ) throws Exception {
        super( context );
        commonConstructor();
    }

    public GLBoardView( Context context, AttributeSet attrs ) throws Exception {
        super( context, attrs );
        commonConstructor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchLayout();
    }

    /**
     * The sensor is registered before the GL thread resumes, and a frozen animation is thawed
     * afterwards.
     */
    @Override
    public void onResume() {
        resumeGravitySensor();
        super.onResume();
        if ( frozen() ) {
            thaw();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseGravitySensor();
        freeze();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Every touch event type, whether down, move or up, is mapped and can report a position;
        // the event still goes on to the default handling.
        final int pos = mRenderer.screenToBoardPos( event.getX(), event.getY() );

        if ( pos > 0 ) {
            ( (Activity) getContext() ).runOnUiThread( new Runnable() {
                @Override
                public void run () {
                    if ( mSelectionListener != null ) {
                        mSelectionListener.onSelect( pos );
                    }
                }
            });
        }
        return super.onTouchEvent( event );
    }

    public synchronized void setAnimationListener( AnimationListener a ) {
        mAnimationListener = a;
        if ( a != null && mMoveCompleteMissed ) {
            mMoveCompleteMissed = false;
            moveComplete();
        }
    }

    public void setSelectionListener( SelectionListener s ) {
        mSelectionListener = s;
    }

    /**
     * Throws unless the device reports OpenGL ES 2.0, and wraps renderer failures in a plain
     * Exception. It asks for 8 bits per colour channel and alpha, a 16-bit depth buffer and no
     * stencil. The renderer must exist before loadSettings configures it. The copy starts empty,
     * so the first full update animates every stone onto the board.
     */
    private void commonConstructor() throws Exception {
        if ( !BuildFeatures.hasOpenGLES20( getContext() ) ) {
            throw new Exception( "This device does not support OpenGL ES 2.0" );
        }
        try {
            setEGLContextClientVersion( 2 );
            setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );

            mRenderer = new GLBoardRenderer( getContext(), new RendererListener() );
            setRenderer( mRenderer );
            setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
        } catch ( IOException e ) {
            throw new Exception( "Unable to create GLBoardRenderer" );
        } catch ( RuntimeException e ) {
            throw new Exception( "Unable to create GLBoardRenderer:" + e.getMessage() );
        }
        loadSettings();

        mBoard = new Board();
        mBoard.clear();
        setupGravitySensor();
    }

    /**
     * Fades the grid to 0 to hide it, or to 1 in showGrid to show it, and returns the value
     * fadeGrid gives.
     */
    public long hideGrid() {
        return mRenderer.fadeGrid( 0, 0 );
    }

    public long showGrid() {
        return mRenderer.fadeGrid( 1, 0 );
    }

    /**
     * Ignored while another animation runs.
     */
    public void shakeBoard() {
        if ( mRenderer.isAnimationFinished() ) {
            mRenderer.shakeBoard( 0 );
            startAnimation();
        }
    }

    public void freeze() {
        mFrozen = true;
        // Continuous rendering stops only when the renderer reports that it froze a running
        // animation.
        if ( mRenderer.animationFreeze() ) {
            setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
        }
    }

    public void thaw() {
        mFrozen = false;
        // If the renderer resumes an animation, continuous rendering restarts; otherwise one frame
        // is drawn to restore the picture.
        if ( mRenderer.animationThaw() ) {
            System.gc();
            setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
        } else {
            requestRender();
        }
    }

    public boolean frozen() {
        return mFrozen;
    }

    /**
     * Sets how pass messages appear: 2 for a mirrored pair, 1 for a single message, 0 for none.
     */
    public void setTwoEnded() {
        mToasts = 2;
    }

    public void setOneEnded() {
        mToasts = 1;
    }

    public void setNoToasts() {
        mToasts = 0;
    }

    /**
     * Basic lighting fixes the light straight overhead at the sensor listener's distance and turns
     * off specular highlights.
     */
    private void loadSettings() {
        mSettings = Settings.read( getContext() );
        if ( mSettings.mBasicLight ) {
            mRenderer.setLightPos( 0.f, 0.f, 1260.f );
        }
        mRenderer.enableSpecular( !mSettings.mBasicLight );
    }

    /**
     * The sensor is paused or resumed only when the basic lighting setting actually changed, since
     * loadSettings alone never touches it.
     */
    public void reloadSettings() {
        boolean basicLight = mSettings.mBasicLight;

        loadSettings();
        if ( mSettings.mBasicLight != basicLight ) {
            if ( mSettings.mBasicLight ) {
                pauseGravitySensor();
            } else {
                resumeGravitySensor();
            }
        }
    }
}
