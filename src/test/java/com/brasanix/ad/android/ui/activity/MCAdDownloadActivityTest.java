/*
 * Robolectric tests that run the ad download page against a stub server. The page opens an ad's
 * goto link in its web view, its buttons drive the web view, and an APK download handed over by
 * the web view goes through MCDownloadApkOSService. The stub server's AdApi view records each
 * report the app sends, so the tests check reports by kind and ad id, along with the install
 * intents that the shadow application captures. setUp builds the page fresh for every test.
 */
package com.brasanix.ad.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.pelmevex.android.TestSupport;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.os.service.MCDownloadApkOSService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.AdApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCAdDownloadActivityTest {

    private AdApi api;
    private MCAdDownloadActivity activity;
    private ShadowWebView webView;

    @Before
    public void setUp() throws Exception {
        // Clears state left by the previous test before the stub server starts.
        TestSupport.reset();
        api = StubServer.start().api(AdApi.class);
        // External storage reads as mounted for the download tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The intent that a click on ad 101 (position 3011) starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad service itself builds the goto link, from the same app key, position and ad id
        // that the intent extras carry.
        String gotoUrl = new AdServiceImpl(host).createGotoUrl("pelmevex30892", 3011, 101, 7, "");
        Intent intent = new Intent(host, MCAdDownloadActivity.class).putExtra("goToUrl", gotoUrl)
                .putExtra("adId", 101).putExtra("adPosition", 3011).putExtra("appKey", "pelmevex30892");
        activity = Robolectric.buildActivity(MCAdDownloadActivity.class, intent).setup().get();
        webView = shadowOf((WebView) activity.findViewById(id("mc_ad_web_view")));
    }

    @Test
    public void opensTheGotoUrlAndBrowses() {
        String gotoUrl = activity.getIntent().getStringExtra("goToUrl");
        assertEquals(gotoUrl, webView.getLastLoadedUrl());
        WebView view = activity.findViewById(id("mc_ad_web_view"));
        // The page's web view client keeps links inside the web view, so the next URL is loaded
        // there.
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/next");
        assertEquals("http://example.org/next", webView.getLastLoadedUrl());
        // Gives the shadow history two entries so that back and forward have somewhere to go.
        webView.pushEntryToHistory(gotoUrl);
        webView.pushEntryToHistory("http://example.org/next");

        // Each toolbar button must call its web view action exactly once.
        activity.findViewById(id("mc_ad_back_btn")).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        activity.findViewById(id("mc_ad_forward_btn")).performClick();
        assertEquals(1, webView.getGoForwardInvocations());
        activity.findViewById(id("mc_ad_refresh_btn")).performClick();
        assertEquals(1, webView.getReloadInvocations());
        activity.findViewById(id("mc_ad_close_btn")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsTheAppOfTheAdAndReportsItsDownloadAndInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is running before the download starts, so the download is taken up at once.
        ServiceController<MCDownloadApkOSService> service =
                Robolectric.buildService(MCDownloadApkOSService.class).create().startCommand(0, 1);
        String apkUrl = apkUrl();
        // apkUrl has just requested the goto link, and the stub server is expected to have logged
        // that request as a link report for ad 101.
        assertEquals("101", api.reports("link").get(0).get("aid"));
        webView.getDownloadListener().onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", 200000);

        // The download runs off the test thread, so the test polls for its report.
        TestSupport.await(() -> api.reports("down").size() == 1);
        AdServiceImpl adService = new AdServiceImpl(activity);
        AdApkModel download = adService.getDLAdApkModelByPN("com.example.tankbattle");
        assertEquals(2, download.getApkDLStatus());
        assertEquals("101", api.reports("down").get(0).get("aid"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold all 200000 bytes that the download announced.
        assertEquals(200000, new java.io.File(install.getData().getPath()).length());

        // Announces the app as installed, which must send an active report and remove the stored
        // download record.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tankbattle")));
        TestSupport.await(() -> api.reports("active").size() == 1);
        assertEquals("com.example.tankbattle", api.reports("active").get(0).get("app"));
        assertNull(adService.getDLAdApkModelByPN("com.example.tankbattle"));
        service.destroy();
    }

    @Test
    public void aDownloadQueuedBeforeTheServiceStartsRunsOnceItStarts() throws Exception {
        // Here the download is queued while no service runs, and it must still be reported once
        // the service starts.
        webView.getDownloadListener().onDownloadStart(apkUrl(), "", "", "application/vnd.android.package-archive", 200000);
        ServiceController<MCDownloadApkOSService> service =
                Robolectric.buildService(MCDownloadApkOSService.class).create().startCommand(0, 1);
        TestSupport.await(() -> api.reports("down").size() == 1);
        service.destroy();
    }

    @Test
    public void aSecondDownloadOfTheSameAppIsReportedAndInstalledOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MCDownloadApkOSService> service =
                Robolectric.buildService(MCDownloadApkOSService.class).create().startCommand(0, 1);
        String apkUrl = apkUrl();
        // Each round opens a new page from the same intent and starts the same download; the
        // round's wait also consumes its install intent.
        for (int i = 1; i <= 2; i++) {
            final int downloads = i;
            // A tap on the ad opens its page again.
            MCAdDownloadActivity page = Robolectric.buildActivity(MCAdDownloadActivity.class, activity.getIntent()).setup().get();
            shadowOf((WebView) page.findViewById(id("mc_ad_web_view"))).getDownloadListener()
                    .onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", 200000);
            TestSupport.await(() -> api.reports("down").size() >= downloads && shadowOf(app).getNextStartedActivity() != null);
        }
        // Runs any remaining queued work, so that a late extra report or install intent would show
        // up.
        TestSupport.runPending();
        assertEquals(2, api.reports("down").size());
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void aFailedDownloadIsRetriedFromItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        ServiceController<MCDownloadApkOSService> service =
                Robolectric.buildService(MCDownloadApkOSService.class).create().startCommand(0, 1);
        String apkUrl = apkUrl();
        // The stub API is reset with an empty JSON object before the download, and the test then
        // expects a notification instead of an install.
        api.reset(new JSONObject());
        webView.getDownloadListener().onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", 200000);
        TestSupport.await(() -> shadowOf(notices).size() == 1);

        // Starts the stub server again before the retry is sent through the notification's content
        // intent.
        StubServer.start();
        shadowOf(notices).getAllNotifications().get(0).contentIntent.send();
        TestSupport.await(() -> api.reports("down").size() == 1);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        service.destroy();
    }

    /** What the page does: the goto link leads to the APK, which the web view hands on as a download. */
    private String apkUrl() throws Exception {
        HttpURLConnection link = (HttpURLConnection) new URL(webView.getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header of the goto link gives the APK
        // address; reading the header sends the request.
        link.setInstanceFollowRedirects(false);
        return link.getHeaderField("Location");
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
