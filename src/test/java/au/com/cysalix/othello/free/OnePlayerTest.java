/*
 * Plays one-player games through the Host: opening the options screen, choosing colour and level,
 * tapping squares for the human and waiting on the computer. The tests then check the game-over
 * dialog, the remembered options, the statistics page, the analytics log, sounds and vibration.
 * Shared helpers read the footer fragment's game and move-complete flag by reflection, and they
 * pick the lowest valid square so games repeat the same way. MenuTest and TwoPlayerTest reuse
 * game, playUntil and pauseAsTheMoveFinishes, so a change to these helpers changes those tests
 * too.
 */
package au.com.cysalix.othello.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import au.com.cysalix.othello.lib.Board;
import au.com.cysalix.othello.lib.Game;
import au.com.cysalix.othello.lib.Settings;
import au.com.cysalix.othello.lib.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerTest {
    /**
     * Reads the private mGame field of the fragment in the footer: during the menu this is the
     * demo game, during play the game being played.
     */
    static Game game(Host host) {
        return ReflectionHelpers.getField(screen(host), "mGame");
    }

    private static Fragment screen(Host host) {
        return host.activity.getFragmentManager().findFragmentById(R.id.Footer);
    }

    /**
     * Tries positions upward from 11 and returns the first one that Board.isValid accepts for the
     * side to move, so a replay taps the same squares. The side to move must have a valid move;
     * callers check humanToMove or ready first.
     */
    static int firstValidMove(Game game) {
        Board.Move move = new Board.Move();
        move.mColour = game.getTurn();
        for (move.mPos = 11; !game.getBoard().isValid(move); move.mPos++) {
        }
        return move.mPos;
    }

    /**
     * From the main menu: the one-player screen, level 1, Play.
     */
    static void startLevel1(Host host) {
        host.click(R.id.OnePlayer);
        ((SeekBar) host.activity.findViewById(R.id.SkillKnob)).setProgress(0);
        // The progress of 0 set just above is level 1: the label shows progress plus one, as
        // optionsAreKeptForNextTime checks with 4 showing 5.
        host.click(R.id.Play);
    }

    private static boolean humanToMove(Host host) {
        // A person may tap only when the footer's move is complete and the player to move exists
        // and is not automatic; a null player counts as no.
        Game.Player player = game(host).getCurrentPlayer();
        return TwoPlayerTest.ready(host) && player != null && !player.automatic();
    }

    /**
     * Taps a valid square whenever a person is to move, until done answers true.
     */
    static void playUntil(Host host, BooleanSupplier done, BooleanSupplier personToMove) {
        // The done condition is checked before each tap, so nothing is tapped once it holds; each
        // pass taps at most one square, within a budget of 600000.
        assertTrue(host.runUntil(() -> {
            if (done.getAsBoolean()) {
                return true;
            }
            if (personToMove.getAsBoolean()) {
                host.tap(firstValidMove(game(host)));
            }
            return false;
        }, 600000));
    }

    /**
     * The GL thread draws the move just made to its end while the main thread is busy pausing the
     * activity; the main thread runs what that posted while paused, and then the activity resumes.
     */
    static void pauseAsTheMoveFinishes(Host host) {
        // Draws at most 200 frames on the GL thread and advances the clock 16 ms after each, so
        // the animation gets about 3.2 s of clock to finish.
        for (int frame = 0; frame < 200 && !host.renderer().isAnimationFinished(); frame++) {
            host.onGlThread(() -> host.renderer().onDrawFrame(null));
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        assertTrue(host.renderer().isAnimationFinished());
        // The idle has to come between pause and resume so that the work the GL thread posted runs
        // while the activity is paused.
        host.controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        host.controller.resume();
    }

    /**
     * Plays until the game-over dialog shows its button.
     */
    private static void playToEnd(Host host) {
        // Moves are made only while humanToMove holds; the game is done once the dialog's Play
        // again button exists.
        playUntil(host, () -> host.activity.findViewById(R.id.PlayAgain) != null, () -> humanToMove(host));
    }

    @Test
    public void optionsAreKeptForNextTime() {
        Host host = new Host();
        host.click(R.id.OnePlayer);
        // Defaults on first use: the both-colours stone and skill 3.
        assertTrue(((RadioButton) host.activity.findViewById(R.id.BlackWhiteStone)).isChecked());
        assertEquals("3", host.text(R.id.SkillValue));
        // Choosing the white stone hands Black to the computer, which the check after Play
        // confirms.
        host.click(R.id.WhiteStone);
        ((SeekBar) host.activity.findViewById(R.id.SkillKnob)).setProgress(4);
        assertEquals("5", host.text(R.id.SkillValue));
        host.click(R.id.Play);
        assertEquals("Level 5", host.text(R.id.TitleText));
        assertTrue(game(host).getPlayer(Board.Colour.BLACK).automatic());

        // Going back and choosing One player again shows the last choices, so they were stored and
        // not only kept on the screen.
        host.back();
        host.click(R.id.OnePlayer);
        assertTrue(((RadioButton) host.activity.findViewById(R.id.WhiteStone)).isChecked());
        assertEquals("5", host.text(R.id.SkillValue));
    }

    @Test
    public void aGameRunsToTheGameOverDialogAndAgain() {
        Host host = new Host();
        startLevel1(host);
        // Both colours: the human plays Black first.
        assertTrue(game(host).getPlayer(Board.Colour.WHITE).automatic());
        playToEnd(host);
        int black = Integer.parseInt(host.text(R.id.BlackScore));
        int white = Integer.parseInt(host.text(R.id.WhiteScore));
        // The score labels show disc counts, because their sum matches the board's discs;
        // Game.getScore differs, since it gives empty squares to the winner.
        assertEquals(black + white, game(host).getBoard().count(Board.Colour.BLACK)
                + game(host).getBoard().count(Board.Colour.WHITE));
        // The title compares the two labels from the human's side, and the human is Black in this
        // first game.
        assertEquals(black > white ? "You won" : black < white ? "You lost" : "You drew",
                host.text(R.id.DialogTitle));

        host.click(R.id.PlayAgain);
        assertNull(host.activity.findViewById(R.id.PlayAgain));
        // The human now plays White, after the computer's first move.
        assertTrue(game(host).getPlayer(Board.Colour.BLACK).automatic());
        assertTrue(host.runUntil(() -> humanToMove(host), 5000));
        // Exactly one move stands when the human first may tap, so the computer made a single move
        // and did not play on.
        assertEquals(1, game(host).getHistory().size());
    }

    @Test
    public void aMoveThatFinishesAsTheGamePausesIsTakenUpOnResume() {
        Host host = new Host();
        startLevel1(host);
        // Waits until the first human move can be tapped before the tap and the pause.
        assertTrue(host.runUntil(() -> humanToMove(host), 5000));
        host.tap(firstValidMove(game(host)));
        pauseAsTheMoveFinishes(host);
        // After resuming, the computer must still reply: two moves in the history and the human to
        // move again.
        assertTrue(host.runUntil(() -> game(host).getHistory().size() == 2 && humanToMove(host), 10000));
        // The last move: the game-over dialog still shows.
        playUntil(host, () -> game(host).getTurn() == Board.Colour.EMPTY, () -> humanToMove(host));
        pauseAsTheMoveFinishes(host);
        assertTrue(host.runUntil(() -> host.activity.findViewById(R.id.PlayAgain) != null, 5000));
    }

    @Test
    public void undoWhileTheComputerFindsItsFirstMoveLetsItGoOn() {
        Host host = new Host();
        host.click(R.id.OnePlayer);
        // White for the human makes the computer Black, so its search starts as soon as Play is
        // clicked.
        host.click(R.id.WhiteStone);
        ((SeekBar) host.activity.findViewById(R.id.SkillKnob)).setProgress(0);
        // The computer's searches wait until the test runs them.
        List<Runnable> searches = new ArrayList<>();
        // Collecting the searches lets Undo be clicked while the first search is still pending.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        host.click(R.id.Play);
        assertTrue(game(host).getCurrentPlayer().working());
        host.click(R.id.UndoLastMove);
        assertTrue(host.runUntil(() -> {
            // Runs a copy of the list, because a search run here may queue another one, and adding
            // to the list being iterated would throw.
            new ArrayList<>(searches).forEach(Runnable::run);
            searches.clear();
            return humanToMove(host);
        }, 5000));
        // One move in the history: the computer's opening, made after the undo.
        assertEquals(1, game(host).getHistory().size());
    }

    @Test
    public void aFinishedGameIsRecorded() {
        Host host = new Host();
        startLevel1(host);
        playToEnd(host);
        Game game = game(host);
        // The margin comes from Game.getScore, which credits empty squares to the winner; it is
        // positive when Black, the human here, wins.
        int margin = game.getScore(Board.Colour.BLACK) - game.getScore(Board.Colour.WHITE);

        // Index 0 of mLevels holds level 1; one finished game adds exactly one win, tie or loss,
        // and mSum adds up the margins.
        Statistics.Level level1 = Statistics.read(host.activity).mLevels[0];
        assertEquals(1, level1.mWins + level1.mTies + level1.mLoses);
        assertEquals(margin, level1.mSum);
        int rating = Statistics.read(host.activity).mRating;
        List<String> events = new ArrayList<>();
        // Analytics events are read back from the log under the FirebaseAnalytics tag; the single
        // event must carry the level, character, score and the rating now stored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("post_score "));
        // Each parameter must appear after a space, in the form name=value.
        for (String param : new String[] {"level=1", "character=black", "score=" + margin, "value=" + rating}) {
            assertTrue(event, event.contains(" " + param));
        }
    }

    @Test
    public void theStatisticsShowAndClear() {
        Host host = new Host();
        // One game at level 12 with 40 discs to 24 counts as a win with an average margin of +16.
        Statistics.addGame(host.activity, 12, 40, 24);
        host.click(R.id.OnePlayer);
        host.click(R.id.Stats);
        WebView page = host.activity.findViewById(R.id.OnePlayerStats);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("function level_stats(level, wins, ties, losses, average)"));
        List<String> calls = new ArrayList<>();
        Fragment stats = host.activity.getFragmentManager().findFragmentByTag("body");
        // The stats fragment's view is swapped for a recorder, so what the fragment sends to it
        // lands in calls as javascript: URLs.
        ReflectionHelpers.setField(stats, "mStatsView", HelpTest.recorder(host, calls));
        // Finishing the page load makes the fragment send its figures: level 1 at index 0, level
        // 12 at index 11, then the rating at index 12. A level with no games shows "-" as its
        // average.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals("javascript:level_stats(1,0,0,0,\"-\")", calls.get(0));
        assertEquals("javascript:level_stats(12,1,0,0,\"+16\")", calls.get(11));
        // One win lifts the rating from 1000 to 1032, and clearing the statistics puts it back to
        // 1000.
        assertEquals("javascript:rating(1032)", calls.get(12));

        host.click(R.id.Clear);
        assertEquals("Really clear the statistics?", host.text(R.id.DialogTitle));
        host.click(R.id.ok);
        // The confirm dialog closes once OK is clicked.
        assertNull(host.activity.findViewById(R.id.ok));
        assertEquals(0, Statistics.read(host.activity).mLevels[11].mWins);
        // Clearing also sends the rating to the page again, as its last call.
        assertEquals("javascript:rating(1000)", calls.get(calls.size() - 1));
    }

    @Test
    public void tapsClickAndBadTapsShakeAsSet() {
        Settings settings = new Settings();
        settings.mSounds = true;
        settings.mBadMoves = true;
        Host host = new Host();
        Settings.write(host.activity, settings);
        String click = "/system/media/audio/ui/Effect_Tick.ogg";
        // The tick's file is registered as 100 ms long, so a click can finish within the run(200)
        // further down.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.activity, Uri.parse(click)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, so sounds can be counted and their states
        // followed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startLevel1(host);
        // The board shakes only once its animations have finished.
        assertTrue(host.runUntil(() -> humanToMove(host) && host.renderer().isAnimationFinished(), 5000));
        // 44 is already filled on the opening board (GameTest refuses Black there as occupied), so
        // this tap is bad. It must give the vibration pattern 50, 150, a shake that restarts the
        // animation, and no sound.
        host.tap(44);
        host.run(100);
        Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {50, 150}, shadowOf(vibrator).getPattern());
        assertFalse(host.renderer().isAnimationFinished());
        assertTrue(players.isEmpty());

        host.tap(firstValidMove(game(host)));
        // A valid tap creates one player and starts it at once; 200 of clock later, past its 100
        // ms length, the player has reached END.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        host.run(200);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The computer answers; Undo takes both moves back.
        assertTrue(host.runUntil(() -> game(host).getHistory().size() == 2 && humanToMove(host), 10000));
        host.click(R.id.UndoLastMove);
        // Undo leaves no moves and Black back at the starting 2 discs, with the human to move.
        assertTrue(game(host).getHistory().isEmpty());
        assertEquals("2", host.text(R.id.BlackScore));
        assertTrue(humanToMove(host));
    }
}
