/*
 * Draws a SeekBar as a rotary knob from three bitmap layers (a base, a per-step level image and a
 * thumb) and lets the user change the value by dragging around its centre in 20 degree notches.
 * Every progress change passes through the listener installed in the constructor, which recomputes
 * the thumb angle and level image before forwarding to the client listener. onMeasure sets the
 * centre that onTouchEvent and onDraw both use.
 */
package au.com.cysalix.othello.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class Knob extends SeekBar {
    private Bitmap mKnob;
    private Bitmap mLevel;
    private Bitmap mThumb;
    private Rect mSrc;
    private Rect mDest = new Rect();
    private Point mCenter = new Point();
    private float mSinTheta;
    private float mCosTheta;
    private Rect mThumbSrc;
    private Rect mThumbDest = new Rect();
    private OnSeekBarChangeListener mListener;
    /**
     * Gesture start angle and progress; the angle advances by whole notches only, so leftover
     * rotation carries into the next move.
     */
    private double mStartTheta;
    private int mStartProgress;

    private static final int[] mProgress = {R.drawable.knob_01, R.drawable.knob_02, R.drawable.knob_03, R.drawable.knob_04, R.drawable.knob_05,
                                            R.drawable.knob_06, R.drawable.knob_07, R.drawable.knob_08, R.drawable.knob_09, R.drawable.knob_10,
                                            R.drawable.knob_11, R.drawable.knob_12};

    public Knob(Context context) {
        super(context);
        commonConstructor();
    }

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonConstructor();
    }

    public Knob(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonConstructor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Knob(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonConstructor();
    }

    private void commonConstructor() {
        Resources resources = getResources();
        mKnob = BitmapFactory.decodeResource(resources, R.drawable.knob);
        mThumb = BitmapFactory.decodeResource(resources, R.drawable.knob_thumb);
        mSrc = new Rect(0, 0, mKnob.getWidth(), mKnob.getHeight());
        mThumbSrc = new Rect(0, 0, mThumb.getWidth(), mThumb.getHeight());
        setInternalProgressState(getProgress());
        // Registered once on the superclass; the overridden setter only stores the client
        // listener, so internal state updates first.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setInternalProgressState(progress);
                if (mListener != null)
                    mListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null)
                    mListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null)
                    mListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    private void setInternalProgressState(int progress) {
        // Scales progress to a step clamped to 0..11; with a max of 11 this is the identity.
        progress = progress * 11 / getMax();
        if (progress < 0)
            progress = 0;
        else if (progress > 11)
            progress = 11;

        // 20 degrees per notch
        double angle = (progress - 10) * 0.3490658503988659;
        // Step 10 points right, step 11 is 20 degrees further and step 0 is 200 degrees back;
        // onDraw adds the sine to y, which grows downwards.
        mSinTheta = (float) Math.sin(angle);
        mCosTheta = (float) Math.cos(angle);

        mLevel = BitmapFactory.decodeResource(getResources(), mProgress[progress]);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw = mSrc.width(), w = MeasureSpec.getSize(widthMeasureSpec);
        int mh = mSrc.height(), h = MeasureSpec.getSize(heightMeasureSpec);

        // Shrinks whichever side is too long for the bitmap's aspect ratio: a 100x100 bitmap
        // offered 300x200 becomes 200x200 with centre (100,100); centre y copies x.
        if (mh * w > mw * h) {
            w = mw * h / mh;
        } else {
            h = mh * w / mw;
        }

        mCenter.x = w / 2;
        mCenter.y = mCenter.x;

        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double dx = event.getX() - mCenter.x;
        double dy = mCenter.y - event.getY();
        // dy is flipped so theta grows counterclockwise on screen, which makes clockwise drags
        // give a positive n.
        double theta = Math.atan2(dy, dx);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // number of 20 degree notches turned since the last step
            int n = (int) Math.round((mStartTheta - theta) / 0.3490658503988659);
            if (n != 0) {
                mStartTheta -= n * 0.3490658503988659;
                // Jumps over 8 notches are ignored, which skips the 18-notch swing when the finger
                // crosses the -pi/pi line of atan2.
                if (Math.abs(n) <= 8) {
                    n += mStartProgress;
                    // 18 notches make a full turn: from 0, one notch back gives 17, which is above
                    // 11, so the value stays put.
                    if (n < 0)
                        n += 18;
                    if (n <= 11) {
                        setProgress(n);
                        mStartProgress = n;
                    }
                }
            }

        } else {
            // Any other action restarts tracking from the current angle and progress; every event
            // is consumed.
            mStartTheta = theta;
            mStartProgress = getProgress();
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(mDest);

        // Thumb half-size: the thumb's share of the knob width, scaled to the drawn width and
        // divided by 3; its centre sits 8 half-sizes out along the cached angle.
        int r = mDest.width() * mThumbSrc.width() / mSrc.width() / 3;

        mThumbDest.left = -r;
        mThumbDest.top = -r;
        mThumbDest.right = r;
        mThumbDest.bottom = r;
        mThumbDest.offset(Math.round(r * 8 * mCosTheta) + mCenter.x,
                          Math.round(r * 8 * mSinTheta) + mCenter.y);

        canvas.drawBitmap(mKnob, mSrc, mDest, null);
        canvas.drawBitmap(mLevel, mSrc, mDest, null);
        canvas.drawBitmap(mThumb, mThumbSrc, mThumbDest, null);
    }
}
