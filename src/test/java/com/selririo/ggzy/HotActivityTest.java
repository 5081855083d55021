/*
 * Drives the event list screen in Robolectric, opened from the launcher with user extras added.
 * The tests check row texts, refreshes by pulling down or up, that bad refresh replies leave the
 * list alone, that tapping a row opens its details with the extras passed on, and the offline
 * toast.
 */
package com.selririo.ggzy;

import static com.selririo.ggzy.TestSupport.NO_NETWORK;
import static com.selririo.ggzy.TestSupport.clickAndGetStarted;
import static com.selririo.ggzy.TestSupport.pull;
import static com.selririo.ggzy.TestSupport.setOnline;
import static com.selririo.ggzy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {
    /**
     * Screen under test and its views, set before each test by openFromLauncher.
     */
    HotActivity activity;
    PullToRefreshListView pullView;
    ListView list;

    /** Opens the list from the launcher, as a user does, and waits for the server's events. */
    @Before
    public void openFromLauncher() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clickAndGetStarted(launcher, launcher.findViewById(R.id.hot), HotActivity.class);
        // These extras are expected back on the details intent in tappingARowOpensItsDetails.
        intent.putExtra("uid", "7").putExtra("token", "t0k").putExtra("userName", "zhangwei");
        activity = Robolectric.buildActivity(HotActivity.class, intent).setup().get();
        pullView = (PullToRefreshListView) activity.findViewById(R.id.listView);
        list = pullView.getRefreshableView();
        // The list arrives asynchronously, so setup waits until the adapter exists and holds the
        // server's three events.
        waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 3);
    }

    /**
     * Builds a row's view straight from the adapter, without scrolling the list, and reads one
     * text view from it.
     */
    private String rowText(int row, int id) {
        View view = activity.adapter.getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersEventsHotFirstAndBackFinishes() {
        // Counts carry the 名额 and 报名 prefixes; times are shown as month-day hour:minute.
        assertEquals("灯具设计展", rowText(0, R.id.content));
        assertEquals("140", rowText(0, R.id.view));
        assertEquals("名额30", rowText(0, R.id.inventory));
        assertEquals("报名0", rowText(0, R.id.enrollNum));
        assertEquals("04-01 10:00", rowText(0, R.id.startTime));
        assertEquals("04-02 18:00", rowText(0, R.id.endTime));
        assertEquals("上海市静安区南京西路300号", rowText(0, R.id.name));
        assertEquals("春季家居展", rowText(1, R.id.content));
        assertEquals("报名2", rowText(1, R.id.enrollNum));
        assertEquals("装修经验分享会", rowText(2, R.id.content));

        // The back view finishes this screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullingDownOrUpRefetchesTheList() {
        for (boolean down : new boolean[] {true, false}) {
            // Clearing first proves the three rows come from the new fetch, not from before.
            activity.adapter.clear();
            pull(pullView, down);
            assertEquals(3, activity.adapter.getCount());
            assertEquals("灯具设计展", rowText(0, R.id.content));
        }
    }

    @Test
    @Config(shadows = TestSupport.ServerReply.class)
    public void aRefreshReplyThatIsEmptyOrMalformedKeepsTheList() {
        // Neither an empty body nor HTML parses as an events reply; either way the three rows
        // stay.
        for (String reply : new String[] {"", "<html>error</html>"}) {
            TestSupport.ServerReply.body = reply;
            pull(pullView, true);
            assertEquals(3, activity.adapter.getCount());
        }
    }

    @Test
    public void tappingARowOpensItsDetails() {
        // Position 0 is the pull-to-refresh header, so position 2 is the second event.
        shadowOf(list).performItemClick(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NearbyEventDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("7", intent.getStringExtra("uid"));
        assertEquals("t0k", intent.getStringExtra("token"));
        assertEquals("zhangwei", intent.getStringExtra("userName"));
    }

    @Test
    public void offlineAPullOrATapShowsTheToastAndFetchesNothing() {
        setOnline(false);
        // Position 1 is the first event row; offline, the tap only shows the toast and starts
        // nothing.
        shadowOf(list).performItemClick(1);
        assertTrue(ShadowToast.showedCustomToast(NO_NETWORK, R.id.textView));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        activity.adapter.clear();
        pull(pullView, true);
        assertTrue(ShadowToast.showedCustomToast(NO_NETWORK, R.id.textView));
        // Lets two seconds of looper time pass so any delayed work has run, then checks nothing
        // was refetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, activity.adapter.getCount());
    }
}
