/*
 * Checks the launcher: the count label steps from 5 to 0, one per second of looper time, stays at
 * 0, and the two buttons open the list and help screens.
 */
package com.selririo.ggzy;

import static com.selririo.ggzy.TestSupport.clickAndGetStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void countsDownFromFiveToZeroAndOpensTheListAndTheHelpPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.countNumber);
        // Each pass asserts the shown number, then advances the main looper one second, so timing
        // rests on the fake clock.
        for (int shown = 5; shown >= 0; shown--) {
            assertEquals(String.valueOf(shown), count.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The countdown stops at 0 rather than going negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", count.getText().toString());

        // clickAndGetStarted also asserts which screen each click starts.
        clickAndGetStarted(activity, activity.findViewById(R.id.hot), HotActivity.class);
        clickAndGetStarted(activity, activity.findViewById(R.id.help), HelpActivity.class);
    }
}
