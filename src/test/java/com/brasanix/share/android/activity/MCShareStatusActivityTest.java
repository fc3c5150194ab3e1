/*
 * Opens the share screen from four callers and checks what reaches the server. The callers are the
 * channel screen's share button, the article share helper with a cached picture, the forum topic
 * helper, and the app-info helper. open() waits until the site grid has loaded from the server.
 * shareToWeibo() selects the first site, publishes, and returns the one share that ShareApi
 * recorded. The last test binds the second site through its web page and unbinds it again with a
 * long press and a confirm dialog.
 */
package com.brasanix.share.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.util.MCAutogenShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShareApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCShareStatusActivityTest {

    private Application app;
    /**
     * The ShareApi view of StubServer. Its shares() list holds what the screen posted, and
     * shareToWeibo expects exactly one entry, so a test may publish only once.
     */
    private ShareApi server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // StubServer is started before reset-dependent code builds any screen, and its share API
        // is kept for the checks.
        server = StubServer.start().api(ShareApi.class);
        app = RuntimeEnvironment.getApplication();
    }

    /** The share screen that the caller opened, once it shows the server's two sites. */
    private MCShareStatusActivity open(Activity caller) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each caller start can be opened
        // only once.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(MCShareStatusActivity.class.getName(), intent.getComponent().getClassName());
        MCShareStatusActivity share = Robolectric.buildActivity(MCShareStatusActivity.class, intent).setup().get();
        GridView sites = share.findViewById(TestSupport.id("mcShareSitesGridView"));
        // "Blog" is the second site's name. Once it is drawn, the site list from the server is in
        // the grid.
        TestSupport.await(() -> TestSupport.findText(sites, "Blog") != null);
        return share;
    }

    private static View site(MCShareStatusActivity share, int position) {
        // Takes the grid's child view at that index; it matches the adapter position only while
        // the grid's first shown child is position 0.
        return ((GridView) share.findViewById(TestSupport.id("mcShareSitesGridView"))).getChildAt(position);
    }

    /** Chooses the bound site Weibo and sends; the server's share. */
    private JSONObject shareToWeibo(MCShareStatusActivity share) throws Exception {
        GridView sites = share.findViewById(TestSupport.id("mcShareSitesGridView"));
        // Site 0 is already bound, so a click selects it. runPending lets the adapter redraw the
        // selected indicator before the visibility check.
        sites.performItemClick(site(share, 0), 0, 0);
        TestSupport.runPending();
        assertEquals(View.VISIBLE, site(share, 0).findViewById(TestSupport.id("mcShareSiteSelectedIndicator")).getVisibility());
        share.findViewById(TestSupport.id("mcSharePublishBtn")).performClick();
        // The screen finishes itself after a successful publish; only then are the toast and the
        // recorded share checked.
        TestSupport.await(share::isFinishing);
        assertEquals("Shared.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.shares().size());
        return server.shares().get(0);
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies byte by byte until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void theAppIsSharedFromTheChannelScreenWithTheEditedText() throws Exception {
        // The channel screen needs the board map before it is built.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        Channel3FragmentActivity channel = Robolectric.buildActivity(Channel3FragmentActivity.class).setup().get();
        TestSupport.runPending();
        channel.findViewById(TestSupport.id("channel3_share_btn")).performClick();
        MCShareStatusActivity share = open(channel);

        EditText text = share.findViewById(TestSupport.id("mcShareContentEditText"));
        assertEquals("I read the news with App30892. Get it too!", text.getText().toString());
        text.append(" #news");
        // The default text has 42 characters, and " #news" adds 6. That makes 48, so the counter
        // shows 140 - 48 = 92 characters left.
        assertEquals((140 - 48) + " characters left",
                ((TextView) share.findViewById(TestSupport.id("mcShareWordsUpperLimit"))).getText().toString());
        JSONObject sent = shareToWeibo(share);
        assertEquals("I read the news with App30892. Get it too! #news", sent.getString("content"));
        // "ids" names the chosen site, and "content" carries the edited text. shareUrl and appKey
        // come from the app, not from the screen's fields.
        assertEquals("1", sent.getString("ids"));
        assertEquals("http://www.example.com/app30892/download", sent.getString("shareUrl"));
        assertEquals("pelmevex30892", sent.getString("appKey"));
    }

    @Test
    public void anArticleIsSharedFromItsDetailWithItsPicture() throws Exception {
        String picUrl = "http://127.0.0.1:18089/forum/img/article/221.jpg";
        // Loads the picture into AsyncTaskLoaderImage's cache and waits for its local path,
        // because the sent picture is later compared byte for byte with that file.
        AsyncTaskLoaderImage.getInstance(app).loadAsync(picUrl, null);
        TestSupport.await(() -> AsyncTaskLoaderImage.getInstance(app).getImagePath(picUrl) != null);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // What the article screen's share button calls for a weibo article.
        MCAutogenShareHelper.shareInfoWeibo("What a final! Home team wins 2-1.", picUrl, detail);
        // The helper started the share screen from `detail`, so open reads the intent from there.
        MCShareStatusActivity share = open(detail);
        // The picture box is shown only when the share carries a picture.
        assertEquals(View.VISIBLE, share.findViewById(TestSupport.id("mcShareImageViewBox")).getVisibility());

        JSONObject sent = shareToWeibo(share);
        assertEquals("What a final! Home team wins 2-1.", sent.getString("content"));
        // The server keeps the uploaded picture at its own image URL. Reading it back gives the
        // same bytes as the cached local file, so the cached file is what was sent.
        assertTrue(sent.getString("picPath").startsWith("http://127.0.0.1:18089/share/img/"));
        assertArrayEquals(Files.readAllBytes(Paths.get(AsyncTaskLoaderImage.getInstance(app).getImagePath(picUrl))),
                read(sent.getString("picPath")));
    }

    @Test
    public void aForumTopicShareOpensTheSameScreen() throws Exception {
        Activity topic = Robolectric.buildActivity(Activity.class).setup().get();
        // A second MCAutogenShareHelper, in the base package. The full name keeps it apart from
        // the imported one.
        com.brasanix.base.android.ui.activity.helper.MCAutogenShareHelper.sharePosts("Cup final tonight", "Chat", topic);
        MCShareStatusActivity share = open(topic);
        // A topic share fills the text as "#title# App30892"; the board name "Chat" does not
        // appear in it.
        assertEquals("#Cup final tonight# App30892",
                ((EditText) share.findViewById(TestSupport.id("mcShareContentEditText"))).getText().toString());
    }

    @Test
    public void aSiteIsBoundOnItsPageAndUnboundByALongPress() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The app-info helper opens the same screen as the channel's share button.
        MCAutogenShareHelper.shareAppInfo(caller);
        MCShareStatusActivity share = open(caller);
        GridView sites = share.findViewById(TestSupport.id("mcShareSitesGridView"));
        // Site 1 starts unbound, which the screen shows with a disabled site button.
        assertFalse(site(share, 1).findViewById(TestSupport.id("mcShareSiteBtn")).isEnabled());

        // Clicking an unbound site starts the bind page instead of selecting it.
        sites.performItemClick(site(share, 1), 1, 1);
        Intent bind = shadowOf(share).getNextStartedActivity();
        MCShareWebViewActivity web = Robolectric.buildActivity(MCShareWebViewActivity.class, bind).setup().get();
        String page = shadowOf((WebView) web.findViewById(TestSupport.id("mcShareWebView"))).getLastLoadedUrl();
        // What the web view shows there: the user signs in, and the site is bound.
        assertTrue(new String(read(page), "UTF-8").contains("Blog is bound."));
        // The back button finishes the web screen without returning any data.
        web.findViewById(TestSupport.id("mcShareWebBackBtn")).performClick();
        assertTrue(web.isFinishing());
        // The result is delivered as cancelled with no data, yet the site becomes enabled. The
        // screen refreshes the bind state itself rather than reading it from the result.
        shadowOf(share).receiveResult(bind, Activity.RESULT_CANCELED, null);
        TestSupport.await(() -> site(share, 1).findViewById(TestSupport.id("mcShareSiteBtn")).isEnabled());

        // The long-click listener is called directly; it asks for confirmation, and the positive
        // button unbinds.
        sites.getOnItemLongClickListener().onItemLongClick(sites, site(share, 1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> !site(share, 1).findViewById(TestSupport.id("mcShareSiteBtn")).isEnabled());
        assertEquals("Unbound.", ShadowToast.getTextOfLatestToast());
    }
}
