/*
 * Drives the help screen in Robolectric after reaching it from the launcher. One test checks the
 * page load, the progress bar, links kept in the web view, the back button walking history and the
 * back key going home; the other checks the offline retry text.
 */
package com.selririo.ggzy;

import static com.selririo.ggzy.TestSupport.NO_NETWORK;
import static com.selririo.ggzy.TestSupport.clickAndGetStarted;
import static com.selririo.ggzy.TestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Prefix of the address the help screen loads; tests compare with startsWith, so whatever
     * follows number= is not checked.
     */
    static final String HELP_URL = "http://help.example/page/cn.html?from=singlemessage&isappinstalled=0&number=";

    /**
     * Uses the intent the launcher's help button starts, so the test fails if that button stops
     * opening this screen.
     */
    private HelpActivity openFromLauncher() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clickAndGetStarted(launcher, launcher.findViewById(R.id.help), HelpActivity.class);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheHelpPageKeepsLinksInsideAndWalksBackThenHome() {
        HelpActivity activity = openFromLauncher();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webview);
        assertTrue(web.getLastLoadedUrl().startsWith(HELP_URL));
        // Records the loaded page in the shadow's history, so a later page has one to go back to.
        web.pushEntryToHistory(web.getLastLoadedUrl());

        ProgressBar pb = (ProgressBar) activity.findViewById(R.id.pb);
        // Progress goes straight to the chrome client: at 40 the bar shows 40 and stays visible;
        // at 100 it is hidden.
        web.getWebChromeClient().onProgressChanged(webview, 40);
        assertEquals(40, pb.getProgress());
        assertEquals(View.VISIBLE, pb.getVisibility());
        web.getWebChromeClient().onProgressChanged(webview, 100);
        assertEquals(View.GONE, pb.getVisibility());

        WebViewClient client = web.getWebViewClient();
        // True means the client loads the link in this web view itself.
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://help.example/page/faq.html"));
        assertEquals("http://help.example/page/faq.html", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // Finishing a page with history behind it shows the back button.
        client.onPageFinished(webview, "http://help.example/page/faq.html");
        View back = activity.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        // Once back at the first page, finishing it hides the back button again.
        client.onPageFinished(webview, web.getLastLoadedUrl());
        assertEquals(View.GONE, back.getVisibility());

        // With no history left, the back key is consumed and starts the home screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void offlineItShowsTheRetryTextWhichLoadsThePageOnceOnline() {
        // Offline before the screen opens, so the first load sees no connection.
        setOnline(false);
        HelpActivity activity = openFromLauncher();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        View retry = activity.findViewById(R.id.TextView);
        assertEquals(View.GONE, webview.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(ShadowToast.showedCustomToast(NO_NETWORK, R.id.textView));
        assertNull(shadowOf(webview).getLastLoadedUrl());

        setOnline(true);
        retry.performClick();
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(shadowOf(webview).getLastLoadedUrl().startsWith(HELP_URL));
    }
}
