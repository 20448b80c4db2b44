package au.com.cysalix.othello.free;

import android.graphics.Typeface;

import au.com.cysalix.othello.lib.OthelloApplicationBase;

import com.google.firebase.analytics.FirebaseAnalytics;

public class OthelloApplication extends OthelloApplicationBase {
    private FirebaseAnalytics mFirebase;

    private Typeface mCatull;

    /**
     * Created on first use; synchronized so concurrent callers share one instance.
     */
    public synchronized FirebaseAnalytics getFirebase() {
        if (mFirebase == null) {
             mFirebase = FirebaseAnalytics.getInstance(this);
        }
        return mFirebase;
    }

    /**
     * The font asset is read once and cached for the life of the application.
     */
    @Override
    public synchronized Typeface getTypeFace() {
        if (mCatull == null) {
            mCatull = Typeface.createFromAsset(getAssets(), "fonts/catull-regular.ttf");
        }
        return mCatull;
    }
}
