/*
 * Runs a repeating automatic re-login loop: start posts a tick on the Handler, each tick runs
 * reLogin on a background pool, the result is posted back to the UI thread, and onReLoginFinished
 * schedules the next tick after RETRY_DELAY_MS while running stays true. The listener, if set,
 * receives 1 on start, 0 on stop and 2 after each attempt.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import java.util.Observer;
import net.renvovan.mobileimsdk.android.NetworkMonitor;
import net.renvovan.mobileimsdk.android.core.LocalDataSender;
import com.blankj.utilcode.util.ThreadUtils;

public class ReLoginScheduler {
    public static final String TAG = "sv1";
    public Handler handler = null;
    public Runnable reLoginRunnable = null;
    public Observer listener = null;
    public static ReLoginScheduler instance = null;
    /**
     * Set on the worker thread and cleared on the UI thread; a tick that arrives while an attempt
     * is still running starts nothing.
     */
    public boolean reLoginInProgress = false;
    public boolean initialized = false;
    private boolean running = false;
    public static int RETRY_DELAY_MS = 3000;

    public ReLoginScheduler() {
        initHandler();
    }

    public static ReLoginScheduler getInstance() {
        if (instance == null) {
            instance = new ReLoginScheduler();
        }

        return instance;
    }

    private void tryReLogin() {
        if (!reLoginInProgress) {
            ThreadUtils.getCachedPool().execute(
                new Runnable() {
                    public void run() {
                        ReLoginScheduler.this.runReLogin();
                    }
                });
        }
    }

    private void runReLogin() {
        int c = reLogin();
        ThreadUtils.runOnUiThread(
            new Runnable() {
                public void run() {
                    ReLoginScheduler.this.handleReLoginResult(c);
                }
            });
    }

    private void handleReLoginResult(int c) {
        onReLoginFinished(c);
    }

    public final int reLogin() {
        reLoginInProgress = true;
        if (NetworkMonitor.debugEnabled) {
            Log.d(
                    TAG,
                    "【IMCORE-TCP】自动重新登陆线程执行中, autoReLogin?"
                    + NetworkMonitor.autoReLogin
                    + "...");
        }

        // With auto re-login switched off, -1 is returned without sending a request, and the loop
        // still reschedules.
        return (!NetworkMonitor.autoReLogin ? -1
                    : LocalDataSender.getInstance()
                        .reLogin(NetworkMonitor.getConnectionParams().getSessionKey()));
    }

    public final void initHandler() {
        if (initialized) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one, such as the main thread.
        handler = new Handler();
        reLoginRunnable = new Runnable() {
            public void run() {
                tryReLogin();
            }
        };
        initialized = true;
    }

    public final void onReLoginFinished(int c) {
        if (listener != null) {
            listener.update(null, 2);
        }

        reLoginInProgress = false;
        if (running) {
            // Removing before posting keeps at most one pending tick.
            handler.removeCallbacks(reLoginRunnable);
            handler.postDelayed(reLoginRunnable, RETRY_DELAY_MS);
        }
    }

    public void start(boolean immediate) {
        // Calling stop first clears any pending tick so repeated starts don't stack, and the
        // listener sees 0 before 1.
        stop();
        running = true;
        handler.postDelayed(reLoginRunnable, immediate ? 0 : RETRY_DELAY_MS);
        if (listener != null) {
            listener.update(null, 1);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(reLoginRunnable);
        if (listener != null) {
            listener.update(null, 0);
        }
    }
}
