/*
 * Walks the plaza from the channel screen for a logged-in user. It presses the plaza button, waits
 * for the app grid to show the server's two apps, then clicks the first app. It then follows the
 * started intents into the web screen, checking that the page URL carries the user's id and that
 * the page it serves is the app's page.
 */
package com.brasanix.plaza.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlazaActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting first makes the singletons bind to this test's application and gives
        // AsyncTasks a fresh paused executor, before anything loads.
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Loads the board map before the channel screen is built, so the screen finds its boards
        // already there.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
    }

    @Test
    public void theSquareListsTheAppsAndAnAppOpensItsPage() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        // A second instance reads the id that the first one's login stored; the expected URL is
        // built from it rather than from a fixed number.
        long alice = new UserServiceImpl(app).getLoginUserId();
        Channel3FragmentActivity channel = Robolectric.buildActivity(Channel3FragmentActivity.class).setup().get();
        // Lets the channel screen's startup tasks and posted messages finish before its button is
        // pressed.
        TestSupport.runPending();
        channel.findViewById(TestSupport.id("channel3_plaza_btn")).performClick();
        // The plaza screen is built from the exact intent the channel started, so it gets the
        // channel's extras.
        PlazaActivity plaza = Robolectric.buildActivity(PlazaActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();

        GridView grid = plaza.findViewById(TestSupport.id("plaza_gird"));
        // Waits for both conditions: the adapter holding two apps, and a row actually drawn with a
        // title.
        TestSupport.await(() -> grid.getAdapter().getCount() == 2 && TestSupport.findText(grid, "Radio") != null);
        assertNotNull(TestSupport.findText(grid, "Weather"));

        // Position 0 is the first app; the expected URL below ends in mid=1 for it.
        grid.performItemClick(grid.getChildAt(0), 0, 1);
        Intent page = shadowOf(plaza).getNextStartedActivity();
        assertEquals(PlazaWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        // The URL is passed as the assertion message, so a failure prints the whole URL. Only its
        // prefix and its uid/mid ending are fixed.
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/clientapi/m/linkModule.do?") && url.endsWith("&uid=" + alice + "&mid=1&"));
        PlazaWebViewActivity web = Robolectric.buildActivity(PlazaWebViewActivity.class, page).setup().get();
        // The web screen loads the webUrl extra unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(TestSupport.id("web_view"))).getLastLoadedUrl());
        // What the web view shows there: the app's page.
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter makes the Scanner return the whole response body as one token.
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>Weather</h3>"));
        in.close();
    }
}
