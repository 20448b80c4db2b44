/*
 * Application object that lazily creates and caches the analytics instance and the game's
 * typeface, and plays one-shot sounds whose player is released when they finish.
 */
package au.com.cysalix.othello.free;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;

import au.com.cysalix.othello.lib.OthelloApplicationBase;

import com.google.firebase.analytics.FirebaseAnalytics;

public class OthelloApplication extends OthelloApplicationBase {
    private FirebaseAnalytics mFirebase;

    private Typeface mCatull;

    /**
     * Synchronized so that two threads calling at once get the one instance created on the first
     * call.
     */
    public synchronized FirebaseAnalytics getFirebase() {
        if (mFirebase == null) {
             mFirebase = FirebaseAnalytics.getInstance(this);
        }
        return mFirebase;
    }

    @Override
    public synchronized Typeface getTypeFace() {
        if (mCatull == null) {
            // Loaded from the app assets once and then reused, because each createFromAsset call
            // builds a new Typeface.
            mCatull = Typeface.createFromAsset(getAssets(), "fonts/catull-regular.ttf");
        }
        return mCatull;
    }

    /**
     * Plays the sound once, where it can be played: create answers null where it can't. The player
     * is released once the sound has played.
     */
    public void playOnce(Uri sound) {
        MediaPlayer player = MediaPlayer.create(this, sound);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    done.release();
                }
            });
            player.start();
        }
    }
}
