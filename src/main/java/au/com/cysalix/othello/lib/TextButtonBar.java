/*
 * A layout of buttons that centres itself vertically in the screen space below the board, the same
 * way TextButton does, and sets the application typeface on its children. The margin is recomputed
 * on every measure pass from the display size and the value passed to setBoardBottom. The typeface
 * is reapplied on every layout pass, before the children are placed.
 */
package au.com.cysalix.othello.lib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A bar of text buttons that vertically aligns itself with the lower part
 * of the Board based on the remaining height, and applies the app typeface
 * to the buttons inside
 */

public class TextButtonBar extends LinearLayout
{
    private int mBoardBottom;

    private Point mSize = new Point();

    public TextButtonBar(Context context, AttributeSet attrs)
    {
        super(context,attrs);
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

        // The bar's parent must be a FrameLayout; the margin is computed after super.onMeasure, so
        // the bar's own measured height is known.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int height = getMeasuredHeight();
        // Integer division halves the height left over, and if the bar is taller than the space
        // below the board the margin turns negative.
        int margin = (mSize.y-mBoardBottom-height)/2;
        params.bottomMargin = margin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        OthelloApplicationBase app = (OthelloApplicationBase)getContext().getApplicationContext();
        int cc = getChildCount();
        for (int c=0;c<cc;c++)
        {
            // Every child must be a Button, or this cast throws.
            Button b = (Button)getChildAt(c);
            b.setTypeface(app.getTypeFace());
        }
        // Typefaces are set before the superclass lays out the children.
        super.onLayout(changed,left,top,right,bottom);
    }
}
