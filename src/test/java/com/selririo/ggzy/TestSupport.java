package com.selririo.ggzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shared steps of the tests: the network switch, waiting on the server, a finger's pull. */
final class TestSupport {
    static final String NO_NETWORK = "没有网络，请连接网络";

    private TestSupport() {}

    /** Runs the main looper, in fake and real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit. Replies arrive from background threads, which simulated time alone
        // cannot advance, so each round also really sleeps.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances simulated time 20 ms for delayed posts, then sleeps 20 ms of real time for
            // the threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Changes the state of every known network, so any connectivity check the app makes sees the
     * same answer.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The intent that a click on the given view of the given screen starts. */
    static Intent clickAndGetStarted(Activity from, View view, Class<?> expected) {
        // Fails if the click starts nothing or starts another screen. The started intent is taken
        // off the queue.
        view.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A finger dragged far down (or up) across a pull-to-refresh view, lifted; waits for the indicator to close. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        // Thirty moves of 20 px drag the finger 600 px from the view's middle. All the events
        // share one timestamp.
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        float y = from;
        for (int i = 1; i <= 30; i++) {
            y = from + (down ? 20 : -20) * i;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> !view.isRefreshing());
    }

    /** For a test's own @Config: the screens' refresh requests get {@link #body} as a 200 reply, not the server's. */
    @Implements(AsyncHttpClient.class)
    public static class ServerReply {
        /**
         * Must be set before a request is made, because a null body throws NullPointerException.
         */
        static String body;

        @Implementation
        protected RequestHandle get(String url, ResponseHandlerInterface handler) {
            // Answers at once with status 200 and no headers, and returns no handle.
            handler.sendSuccessMessage(200, null, body.getBytes(StandardCharsets.UTF_8));
            return null;
        }

        @Implementation
        protected RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
            // A POST gets the same reply, and its params are ignored.
            return get(url, handler);
        }
    }
}
