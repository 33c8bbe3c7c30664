/*
 * Robolectric tests for the in-app web page: an overlay of a button bar and a WebView laid over
 * the game. The tests cover its visibility, script calls, back key handling, the external browser
 * path, how links are routed, and the JavaScript bridge that sends messages to the game. tearDown
 * closes any page left open. open() expects the overlay to be the last child of the content view,
 * with the bar at index 0 and the WebView at index 1.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class WebTest extends GameTest {

    static final String PAGE = "https://example.com/event";

    CustomUnityPlayerActivity activity;
    ShadowActivity shadow;
    LinearLayout overlay;
    FrameLayout bar;
    WebView web;

    @Before
    public void setUp() {
        activity = launch();
        shadow = shadowOf(activity);
    }

    @After
    public void tearDown() {
        activity.closeWebClient("");
    }

    void open() {
        activity.openWebClient(PAGE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // openWebClient adds the overlay last, so it is the top child. These casts fail if the
        // order of bar and page changes.
        overlay = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        bar = (FrameLayout) overlay.getChildAt(0);
        web = (WebView) overlay.getChildAt(1);
    }

    @Test
    public void inAppPageOverTheGame() {
        open();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Logo pinned to the left, exit button to the right inside the bar.
        ImageButton logo = (ImageButton) bar.getChildAt(0);
        ImageButton exit = (ImageButton) bar.getChildAt(1);
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) exit.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, web.getVisibility());

        // The exit button reports WebPageClose: X to the game.
        exit.performClick();
        assertEquals(Collections.singletonList("PF_PLUGINMANAGER.WebPageClose: X"), received());

        // off hides both the page and the bar, and on shows both again.
        activity.ShowWeb("off");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        activity.ShowWeb("on");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Script runs by loading a javascript: url, so the last loaded url is the script with
        // javascript: in front.
        activity.Web_EvaluateJS("score(3)");
        assertEquals("javascript:score(3)", shadowOf(web).getLastLoadedUrl());

        activity.closeWebClient("");
        // Closing removes both views from the overlay.
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void backClosesThePageOrGoesBack() {
        open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history, back is consumed and reported as a close. Once the page can go back,
        // back navigates instead and sends nothing, so received() stays at one message.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(Collections.singletonList("PF_PLUGINMANAGER.WebPageClose: url : close"), received());

        shadowOf(web).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, received().size());
    }

    @Test
    public void browserPageAnswersOnReturn() {
        // openWeb hands the page to an outside viewer started for result. Any result that comes
        // back, even a cancelled one, reports a close with url : ....
        activity.openWeb(PAGE);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.parse(PAGE), started.intent.getData());
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("PF_PLUGINMANAGER.WebPageClose: url : ..."), received());
    }

    @Test
    public void linksGoToOtherAppsOrLoadInThePage() {
        open();
        WebViewClient client = web.getWebViewClient();

        // A loading dialog shows when a page starts and is dismissed when it finishes.
        client.onPageStarted(web, PAGE, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(web, PAGE);
        assertFalse(loading.isShowing());

        // Schemes the page does not load itself: each is handed off as a started activity, and
        // shouldOverrideUrlLoading returns true. The intent: url is parsed, so the scheme and
        // package come from its Intent; part rather than from the raw url.
        String[] others = {"rtsp://example.com/live", "market://details?id=com.example.game",
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end", "sms:0101"};
        Intent[] started = new Intent[others.length];
        for (int i = 0; i < others.length; i++) {
            assertTrue(client.shouldOverrideUrlLoading(web, others[i]));
            started[i] = shadow.getNextStartedActivity();
        }
        assertEquals(Uri.parse(others[0]), started[0].getData());
        assertEquals(Uri.parse(others[1]), started[1].getData());
        assertEquals("zxing", started[2].getScheme());
        assertEquals("com.example.scanner", started[2].getPackage());
        assertEquals(Intent.ACTION_VIEW, started[3].getAction());
        assertEquals(Uri.parse(others[3]), started[3].getData());

        // A Play Store web link is not loaded as is; the page loads it behind the play.app.goo.gl
        // link prefix. Any other https url loads in the page unchanged.
        String store = "https://play.google.com/store/apps/details?id=com.example.game";
        client.shouldOverrideUrlLoading(web, store);
        assertEquals("https://play.app.goo.gl/?link=" + store, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://example.com/next");
        assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageScriptsTalkToTheGame() {
        open();
        // The bridge object is registered on the WebView under the name Unity, and each of its
        // methods forwards its argument to a different game method.
        CustomUnityPlayerActivity.WebViewPluginInterface unity =
                (CustomUnityPlayerActivity.WebViewPluginInterface) shadowOf(web).getJavascriptInterface("Unity");
        unity.call("a");
        unity.callAppOpenResult("b");
        unity.close("c");
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.CallFromPlugin: a",
                "PF_PLUGINMANAGER.callAppOpenResult: b", "PF_PLUGINMANAGER.CloseWeb: c"), received());
    }
}
