/*
 * Holds the four game options and moves them to and from the private "global_settings" preferences
 * file. read builds a fresh object and fills absent keys with defaults (valid moves shown, basic
 * lighting off, sounds off, bad moves on); write stores all four together.
 */
package au.com.cysalix.othello.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    public boolean mShowValid;
    public boolean mBasicLight;
    public boolean mSounds;
    public boolean mBadMoves;

    static public Settings read(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("global_settings", Activity.MODE_PRIVATE);
        Settings s = new Settings();
        s.mShowValid = prefs.getBoolean("show_valid", true);
        s.mBasicLight = prefs.getBoolean("basic_light", false);
        s.mSounds = prefs.getBoolean("sounds", false);
        s.mBadMoves = prefs.getBoolean("bad_moves", true);
        return s;
    }

    public static void write(Context c, Settings s) {
        SharedPreferences.Editor editor = c.getSharedPreferences("global_settings",Activity.MODE_PRIVATE).edit();
        editor.putBoolean("show_valid", s.mShowValid);
        editor.putBoolean("basic_light", s.mBasicLight);
        editor.putBoolean("sounds", s.mSounds);
        editor.putBoolean("bad_moves", s.mBadMoves);
        // apply saves in the background, so this returns before the file is written.
        editor.apply();
    }

}
