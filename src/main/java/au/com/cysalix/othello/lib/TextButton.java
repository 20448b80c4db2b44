/*
 * A button that uses the application typeface and, on each measure pass, sets its bottom margin so
 * it sits centred in the screen height left below the board's bottom edge, as given by
 * setBoardBottom.
 */
package au.com.cysalix.othello.lib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A text button that vertically aligns itself with the lower part
 * of the Board based on the remaining height
 */

public class TextButton extends Button
{
    /**
     * Stays 0 until setBoardBottom is called, and the margin is then measured against the full
     * screen height.
     */
    private int mBoardBottom;

    private Point mSize = new Point();

    public TextButton(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        // The application context must be an OthelloApplicationBase, or this cast throws.
        Typeface face = ((OthelloApplicationBase)context.getApplicationContext()).getTypeFace();
        setTypeface(face);
    }

    public void setBoardBottom(int bottom)
    {
        mBoardBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getSize(mSize);

        // The button must sit in a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int height = getMeasuredHeight();
        // E.g. a screen height of 1920, a board bottom of 1400 and a measured height of 120 give
        // (1920-1400-120)/2 = 200 pixels.
        int margin = (mSize.y-mBoardBottom-height)/2;
        params.bottomMargin = margin;
    }
}
