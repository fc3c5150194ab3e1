/*
 * Checks the in-app browser. It loads the URL from the weburl extra, its `WebViewClient` keeps
 * followed links inside the same view, and its back, forward, refresh and close buttons reach the
 * matching `WebView` calls or finish the activity. `ShadowWebView` records loads and invocation
 * counts instead of rendering pages, so every assertion reads those records.
 */
package com.pelmevex.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientActivityTest {

    @Test
    public void opensThePageKeepsLinksInsideAndBrowses() throws Exception {
        TestSupport.reset();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        String page = "http://127.0.0.1:18089/adchannel.html";
        Intent intent = new Intent(app, WebViewClientActivity.class).putExtra("weburl", page);
        WebViewClientActivity activity = Robolectric.buildActivity(WebViewClientActivity.class, intent).setup().get();
        WebView view = activity.findViewById(TestSupport.id("webview_browser"));
        ShadowWebView web = shadowOf(view);
        assertEquals(page, web.getLastLoadedUrl());

        // The client returns true and the view's last loaded URL becomes the link. This shows the
        // link was loaded in place rather than handed to another app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/next"));
        assertEquals("http://example.org/next", web.getLastLoadedUrl());
        // Two history entries are pushed so that back and forward each have a page to move to when
        // their buttons are pressed.
        web.pushEntryToHistory(page);
        web.pushEntryToHistory("http://example.org/next");
        activity.findViewById(TestSupport.id("webview_back_btn")).performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.findViewById(TestSupport.id("webview_forward_btn")).performClick();
        assertEquals(1, web.getGoForwardInvocations());
        activity.findViewById(TestSupport.id("webview_refresh_btn")).performClick();
        assertEquals(1, web.getReloadInvocations());
        // Close finishes the activity instead of navigating the page.
        activity.findViewById(TestSupport.id("webview_close_btn")).performClick();
        assertTrue(activity.isFinishing());
    }
}
