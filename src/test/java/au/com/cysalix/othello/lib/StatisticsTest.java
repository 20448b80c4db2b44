package au.com.cysalix.othello.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void ratingsMoveByTheEloRule() {
        // At 1000 against level 12's 1825, a win is almost unexpected: nearly the whole K of 32.
        assertEquals(1032, Statistics.addGame(mContext, 12, 40, 24));
        // At 1032 against level 1's 175, a loss was almost unexpected too.
        assertEquals(1000, Statistics.addGame(mContext, 1, 30, 34));
        // Now 1000 against 207: a tie costs the player half of it.
        assertEquals(984, Statistics.addGame(mContext, 1, 32, 32));

        Statistics stats = Statistics.read(mContext);
        assertEquals(984, stats.mRating);
        Statistics.Level top = stats.mLevels[11];
        assertEquals(1, top.mWins);
        assertEquals(16, top.mSum);
        assertEquals(1825 - 32, top.mRating);
        Statistics.Level bottom = stats.mLevels[0];
        assertEquals(0, bottom.mWins);
        assertEquals(1, bottom.mTies);
        assertEquals(1, bottom.mLoses);
        assertEquals(-4, bottom.mSum);
        assertEquals(175 + 32 + 16, bottom.mRating);

        Statistics.clear(mContext);
        stats = Statistics.read(mContext);
        assertEquals(1000, stats.mRating);
        assertEquals(0, stats.mLevels[0].mLoses);
        assertEquals(175, stats.mLevels[0].mRating);
    }
}
