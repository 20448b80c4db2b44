/*
 * Application base that holds the current help topic id, which each screen sets on resume and
 * which can be cleared to null; subclasses supply the typeface.
 */
package au.com.cysalix.othello.lib;

import android.app.Application;
import android.graphics.Typeface;

public abstract class OthelloApplicationBase extends Application {
    private String mHelpId;

    public abstract Typeface getTypeFace();

    public String getHelpId() {
        return mHelpId;
    }

    public void setHelpId(String id) {
        mHelpId = id;
    }

    public void clearHelpId() {
        setHelpId(null);
    }
}
