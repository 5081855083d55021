/*
 * Drives the event details screen in Robolectric, reached as a user does: launcher, list, then a
 * tap on the second event. The tests check the detail fields, content blocks and sign-up rows,
 * that a pull refetches only the sign-ups, that bad refresh replies keep them, an id the server
 * lacks, and opening offline until a pull online. The screen makes two requests, details and
 * sign-ups, and waitForDetailsAndSignUps waits for both answers.
 */
package com.selririo.ggzy;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NearbyEventDetailsActivityTest {
    /**
     * Set by each test, through openSecondEvent or straight from an intent.
     */
    NearbyEventDetailsActivity activity;

    /** Launcher, list, then a tap on the second event (id 1), as a user gets there; online or not. */
    private void openSecondEvent(boolean online) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clickAndGetStarted(launcher, launcher.findViewById(R.id.hot), HotActivity.class);
        HotActivity hot = Robolectric.buildActivity(HotActivity.class, intent).setup().get();
        waitFor(() -> hot.adapter != null && hot.adapter.getCount() == 3);
        ListView rows = ((PullToRefreshListView) hot.findViewById(R.id.listView)).getRefreshableView();
        // Position 2 is the second event, since position 0 is the list's header; its id is 1.
        shadowOf(rows).performItemClick(2);
        // Set only after the tap, so the list has already loaded online and only the details
        // screen starts in the chosen state.
        setOnline(online);
        // The intent the tap started, carrying the id and the extras the list passes on.
        activity = Robolectric.buildActivity(NearbyEventDetailsActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a sign-up row's view straight from the adapter and reads one text view from it.
     */
    private String signUpText(int row, int id) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        View view = activity.adapter.getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void waitForDetailsAndSignUps() {
        // Details are in once the title is non-empty; sign-ups once the adapter holds the server's
        // two.
        waitFor(() -> !text(R.id.title).isEmpty() && activity.adapter != null && activity.adapter.getCount() == 2);
    }

    @Test
    public void showsTheEventsDetailsBlocksAndSignUps() {
        openSecondEvent(true);
        waitForDetailsAndSignUps();
        assertEquals("春季家居展", text(R.id.title));
        assertEquals("剩余名额48个", text(R.id.yuEr));
        assertEquals("2人已报名", text(R.id.num));
        assertEquals("320", text(R.id.views));
        // Times are shown as month-day hour:minute.
        assertEquals("03-05 09:30", text(R.id.startTime));
        assertEquals("03-07 17:00", text(R.id.endTime));
        assertEquals("上海市浦东新区世纪大道100号", text(R.id.adress));
        assertEquals("021-55550101", text(R.id.phone));

        // Block 0 is skipped: a text block and an image block follow it.
        LinearLayout blocks = (LinearLayout) activity.findViewById(R.id.content);
        assertEquals(2, blocks.getChildCount());
        assertEquals("展会开放三天，欢迎到场。", ((TextView) blocks.getChildAt(0)).getText().toString());
        // A non-text block becomes an ImageView; its picture is not checked.
        assertTrue(blocks.getChildAt(1) instanceof ImageView);

        assertEquals("张伟", signUpText(0, R.id.enrollName));
        assertEquals("男", signUpText(0, R.id.xinBie));
        assertEquals("01-12 08:15", signUpText(0, R.id.time));
        assertEquals("13800000001", signUpText(0, R.id.phone));
        assertEquals("女", signUpText(1, R.id.xinBie));
    }

    @Test
    public void aPullRefetchesTheSignUps() {
        openSecondEvent(true);
        waitForDetailsAndSignUps();
        // Clearing first proves the two rows come from the refetch.
        activity.adapter.clear();
        pull((PullToRefreshScrollView) activity.findViewById(R.id.ScrollView), true);
        assertEquals(2, activity.adapter.getCount());
        assertEquals("张伟", signUpText(0, R.id.enrollName));
        // Only the sign-ups are fetched again: the details' blocks are not added a second time.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.content)).getChildCount());
    }

    @Test
    @Config(shadows = TestSupport.ServerReply.class)
    public void aRefreshReplyThatIsEmptyMalformedOrWithoutAListKeepsTheSignUps() {
        openSecondEvent(true);
        waitForDetailsAndSignUps();
        // The third reply parses but has no list, so like the empty and HTML bodies it must leave
        // both rows.
        for (String reply : new String[] {"", "<html>error</html>", "{\"code\":0}"}) {
            TestSupport.ServerReply.body = reply;
            pull((PullToRefreshScrollView) activity.findViewById(R.id.ScrollView), true);
            assertEquals(2, activity.adapter.getCount());
        }
    }

    @Test
    public void anEventTheServerNoLongerHasShowsNoDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyEventDetailsActivity.class);
        // Built straight from an intent with id 99, which the server has no event for.
        activity = Robolectric.buildActivity(NearbyEventDetailsActivity.class, intent.putExtra("id", "99")).setup().get();
        // The details request runs first, so its answer is handled before the (empty) sign-ups are.
        waitFor(() -> activity.adapter != null);
        assertEquals("", text(R.id.title));
        // The sign-up answer still creates an adapter, just an empty one.
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void openedOfflineItFetchesNothingUntilAPullWithANetwork() throws Exception {
        openSecondEvent(false);
        // Gives any background request real time to run, then drains the looper, so a fetch made
        // offline would show up as a title.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(R.id.title));
        // Offline, no sign-up answer was handled, so the adapter was never created.
        assertNull(activity.adapter);

        setOnline(true);
        // A pull online fetches the details as well as the sign-ups.
        pull((PullToRefreshScrollView) activity.findViewById(R.id.ScrollView), true);
        waitForDetailsAndSignUps();
        assertEquals("春季家居展", text(R.id.title));
    }
}
