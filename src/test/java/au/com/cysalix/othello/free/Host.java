package au.com.cysalix.othello.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import au.com.cysalix.othello.lib.GLBoardView;
import au.com.cysalix.othello.lib.es2.GLBoardRenderer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * The host's part, which Robolectric leaves undone: it declares OpenGL ES 2.0 before the activity
 * is created, and runs the board's renderer on a GL thread of its own, as GLSurfaceView's thread
 * would, a frame each 16 ms of the clock while the view renders continuously. The computer's
 * search runs on a background thread as on a device, and takes no time on the clock: each frame
 * waits for it.
 */
final class Host {
    final ActivityController<OthelloFreeActivity> controller;
    final OthelloFreeActivity activity;
    final GLBoardView boardView;
    private final GLBoardRenderer mRenderer;
    private final ExecutorService mGlThread = Executors.newSingleThreadExecutor();
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor();
    private Future<?> mLastTask = CompletableFuture.completedFuture(null);

    Host() {
        ShadowPausedAsyncTask.overrideExecutor(task -> mLastTask = mBackground.submit(task));
        controller = Robolectric.buildActivity(OthelloFreeActivity.class);
        ConfigurationInfo gles20 = new ConfigurationInfo();
        gles20.reqGlEsVersion = 0x20000;
        ActivityManager manager =
                (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setDeviceConfigurationInfo(gles20);
        controller.setup();
        activity = controller.get();
        boardView = activity.findViewById(R.id.BoardView);
        mRenderer = ReflectionHelpers.getField(boardView, "mRenderer");
        onGlThread(() -> {
            mRenderer.onSurfaceCreated(null, null);
            mRenderer.onSurfaceChanged(null, boardView.getWidth(), boardView.getHeight());
        });
    }

    /**
     * A finger's tap on the screen over the board's square pos.
     */
    void tap(int pos) {
        for (int y = 0; y < boardView.getHeight(); y += 4) {
            for (int x = 0; x < boardView.getWidth(); x += 4) {
                if (mRenderer.screenToBoardPos(x, y) == pos) {
                    long now = SystemClock.uptimeMillis();
                    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        activity.getWindow().getDecorView().dispatchTouchEvent(
                                MotionEvent.obtain(now, now, action, x, y, 0));
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("square " + pos + " is not on the screen");
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        run(1000);
    }

    void back() {
        activity.onBackPressed();
        run(1000);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    GLBoardRenderer renderer() {
        return mRenderer;
    }

    void onGlThread(Runnable task) {
        try {
            mGlThread.submit(task).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One frame: the renderer draws if the view renders continuously, then the clock moves on and
     * the main thread runs what is due.
     */
    void frame() {
        try {
            mLastTask.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (boardView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            onGlThread(() -> mRenderer.onDrawFrame(null));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    void run(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Runs frames until done answers true or millis of the clock have passed; answers done.
     */
    boolean runUntil(BooleanSupplier done, long millis) {
        for (long time = 0; time < millis && !done.getAsBoolean(); time += 16) {
            frame();
        }
        return done.getAsBoolean();
    }
}
