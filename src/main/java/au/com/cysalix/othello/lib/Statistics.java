/*
 * Keeps win, tie and loss counts, a running disc margin and an Elo-style rating for each of twelve
 * computer levels, plus the player's own rating, in the private "statistics" preferences file.
 * read loads a snapshot of all of it; addGame reads one level and the player rating, applies a
 * result and writes both back; clear removes every key.
 */
package au.com.cysalix.othello.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Statistics  {
    private static double K_FACTOR = 32;

    public static class Level {
        public int mWins;
        public int mTies;
        public int mLoses;
        public int mSum;
        public int mRating;
    }
    public int mRating;
    /**
     * Index i holds level i+1; key number 0 holds the player's rating.
     */
    public Level mLevels[] = new Level[12];

    private static String getKey(int level, String tag) {
        // Tags already start with an underscore, so level 3 wins are stored under "L03__WINS".
        return String.format("L%02d_%s", level, tag);
    }

    private static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("statistics", Activity.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context c) {
        return getPrefs(c).edit();
    }

    private static Level read(SharedPreferences prefs, int level) {
        Level l = new Level();
        l.mWins = prefs.getInt(getKey(level, "_WINS"), 0);
        l.mTies = prefs.getInt(getKey(level, "_TIES"), 0);
        l.mLoses = prefs.getInt(getKey(level, "_LOSES"), 0);
        l.mSum = prefs.getInt(getKey(level, "_SUM"), 0);
        // Unplayed levels start 150 apart, level 1 at 175 up to level 12 at 1825, against a player
        // default of 1000.
        l.mRating = prefs.getInt(getKey(level, "_RATING"), level * 150 + 25);
        return l;
    }

    private static int readRating(SharedPreferences prefs) {
        return prefs.getInt(getKey(0, "_RATING"), 1000);
    }

    private static void writeRating(SharedPreferences.Editor editor, int rating) {
        editor.putInt(getKey(0, "_RATING"), rating);
    }

    public static Statistics read(Context c) {
        SharedPreferences prefs = getPrefs(c);
        Statistics s = new Statistics();
        for (int i=0; i<s.mLevels.length; i++) {
            s.mLevels[i] = read(prefs, i+1);
        }
        s.mRating = readRating(prefs);
        return s;
    }

    private static void write(SharedPreferences.Editor editor, int level, Level l) {
        editor.putInt(getKey(level, "_WINS"), l.mWins);
        editor.putInt(getKey(level, "_TIES"), l.mTies);
        editor.putInt(getKey(level, "_LOSES"), l.mLoses);
        editor.putInt(getKey(level, "_SUM"), l.mSum);
        editor.putInt(getKey(level, "_RATING"), l.mRating);
    }

    public static int addGame(Context c, int level, int ownDiscs, int oppDiscs) {
        SharedPreferences prefs = getPrefs(c);
        Level l = read(prefs, level);
        int beforePlayerRating = readRating(prefs);
        // Player's expected score. A player at 1000 against level 6 at 925 gets 1/(1+10^(-75/400))
        // ≈ 0.606; a win adds round(0.394*32)=13, giving 1013, and the level drops 13 to 912.
        double expected = 1.0 / (1 + Math.pow(10.0, (double)(l.mRating - beforePlayerRating) / 400.0));
        double myScore;
        if (ownDiscs > oppDiscs) {
            l.mWins++;
            myScore = 1.0;
        } else if (ownDiscs < oppDiscs) {
            l.mLoses++;
            myScore = 0.0;
        } else {
            l.mTies++;
            myScore = 0.5;
        }
        // Adds the signed disc difference, so losses lower the margin.
        l.mSum += ownDiscs - oppDiscs;
        // Elo update: the level's rating moves opposite to the player's
        l.mRating = l.mRating + (int)Math.round((expected - myScore) * K_FACTOR);
        int afterPlayerRating = beforePlayerRating + (int)Math.round((myScore - expected) * K_FACTOR);

        SharedPreferences.Editor editor = prefs.edit();
        write(editor, level, l);
        writeRating(editor, afterPlayerRating);
        editor.apply();
        return afterPlayerRating;
    }

    /**
     * Empties the whole file, so the next read returns every default.
     */
    public static void clear(Context c) {
        SharedPreferences.Editor editor = getEditor(c);
        editor.clear();
        editor.apply();
    }
}
