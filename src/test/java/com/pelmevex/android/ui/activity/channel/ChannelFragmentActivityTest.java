/*
 * Exercises the channel screens: the board grid of the first style, the paged board view of the
 * third, its refresh and ad buttons, and the exit path on back. `setUp` starts the stub server and
 * fills the board cache, as the splash screen would. `channel3()` builds the third style and runs
 * pending work so the pager is filled before the tests look at it. The exit test logs in first,
 * then checks that confirming the exit logs out, ends the session on the server, clears the ad
 * flag, stops the update service and finishes the screen.
 */
package com.pelmevex.android.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.update.android.os.service.UpdateNoticeOSService;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.list.List3FragmentActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // What the splash screen leaves: the boards in the cache.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
    }

    /**
     * Runs pending work after setup, so the pages built from the cached boards exist before any
     * test reads them.
     */
    private Channel3FragmentActivity channel3() throws Exception {
        Channel3FragmentActivity channel = Robolectric.buildActivity(Channel3FragmentActivity.class).setup().get();
        TestSupport.runPending();
        return channel;
    }

    @Test
    public void channel1ShowsABoardPageInItsGrid() throws Exception {
        Channel1FragmentActivity channel = Robolectric.buildActivity(Channel1FragmentActivity.class).setup().get();
        TestSupport.runPending();
        GridView grid = channel.findViewById(TestSupport.id("chanel1_item_gridview"));
        // The grid of the first board page holds 8 items.
        assertEquals(8, grid.getAdapter().getCount());
        assertNotNull(TestSupport.findText(grid, "Headlines"));
    }

    @Test
    public void pagesFlipTheirNumberAndTheEdgePagesSnapBack() throws Exception {
        Channel3FragmentActivity channel = channel3();
        ViewPager pager = channel.findViewById(TestSupport.id("channel3_pager"));
        // Page 2 is chosen, and the one-second idle lets the delayed update of the page number
        // run.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", shownPageNumber(channel));

        pager.setCurrentItem(3);
        // Choosing page 3 lands back on 2, and page 0 on 1. The outer pages snap back to the
        // nearest inner page.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", shownPageNumber(channel));
    }

    private static String shownPageNumber(Channel3FragmentActivity channel) {
        // The page number is shown on one of two buttons, and only the visible one counts.
        Button first = channel.findViewById(TestSupport.id("channel3_page_btn1"));
        Button second = channel.findViewById(TestSupport.id("channel3_page_btn2"));
        return (first.getVisibility() == View.VISIBLE ? first : second).getText().toString();
    }

    @Test
    public void refreshLoadsTheBoardsAgain() throws Exception {
        Channel3FragmentActivity channel = channel3();
        // With the board cache emptied, only the refresh can fill it again. The wait for two
        // entries proves the reload happened.
        ABMGlobalHelper.getInstance(app).getAllBoardCacheMap().clear();
        channel.findViewById(TestSupport.id("channel3_refresh_btn")).performClick();
        TestSupport.await(() -> ABMGlobalHelper.getInstance(app).getAllBoardCacheMap().size() == 2);
        // Pending work must run before the rebuilt page shows the board again.
        TestSupport.runPending();
        assertNotNull(TestSupport.findText(channel.findViewById(TestSupport.id("channel3_pager")), "Headlines"));
    }

    @Test
    public void aBoardOpensItsListOnlyWhenItHasArticles() throws Exception {
        Channel3FragmentActivity channel = channel3();
        // The board without articles must show only a toast and start no activity.
        TestSupport.findText(channel.getWindow().getDecorView(), "Chat").performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such data", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(channel).getNextStartedActivity());

        TestSupport.findText(channel.getWindow().getDecorView(), "Headlines").performClick();
        // The test peeks first, so the wait does not consume the intent that the next line reads.
        TestSupport.await(() -> shadowOf(channel).peekNextStartedActivity() != null);
        Intent list = shadowOf(channel).getNextStartedActivity();
        assertEquals(List3FragmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, ((BoardModel) list.getSerializableExtra("boardModel")).getBoardId());
        // Opening the board also cached its 6 topics under board id 1.
        assertEquals(6, ABMGlobalHelper.getInstance(app).getAllInfoTopicMap().get(1L).size());
    }

    @Test
    public void theAdChannelButtonShowsForChannel1002OnlyAndOpensTheAdPage() throws Exception {
        // Without the metadata below, the ad channel button stays gone.
        assertEquals(View.GONE, channel3().findViewById(TestSupport.id("channel3_ad_channel_btn")).getVisibility());

        // The metadata is written to the package's info before a second channel screen is built,
        // so only that new screen sees it.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putInt("mc_ad_channel", 1002);
        Channel3FragmentActivity channel = channel3();
        View adChannel = channel.findViewById(TestSupport.id("channel3_ad_channel_btn"));
        assertEquals(View.VISIBLE, adChannel.getVisibility());
        adChannel.performClick();
        Intent web = shadowOf(channel).getNextStartedActivity();
        assertEquals(WebViewClientActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/adchannel.html", web.getStringExtra("weburl"));
    }

    @Test
    public void backAsksFirstThenLeavesTheForumAndClosesTheApp() throws Exception {
        // The server handle is kept so the test can ask whether the session token is still known.
        ForumApi forum = StubServer.start().api(ForumApi.class);
        TestSupport.logIn("alice", "alice123");
        // The forum's `SharedPreferencesDB` is written out in full because the ad package's class
        // of the same name is imported.
        String token = com.brasanix.forum.android.db.SharedPreferencesDB.getInstance(app).getToken();
        assertTrue(forum.knowsSession(token));
        // The ad flag is set to 1 here, so that the exit can be seen resetting it to 0.
        SharedPreferencesDB.getInstance(app).setIsHaveAd("pelmevex30892", 1);
        Channel3FragmentActivity channel = channel3();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back only opens the dialog. The negative button keeps both the screen and the
        // login.
        channel.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so work posted by the dialog click runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(channel.isFinishing());
        assertTrue(new UserServiceImpl(app).isLogin());

        channel.dispatchKeyEvent(back);
        // The positive button logs out at once. The server forgets the session only later, so that
        // check waits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new UserServiceImpl(app).isLogin());
        TestSupport.await(() -> !forum.knowsSession(token));
        assertEquals(0, SharedPreferencesDB.getInstance(app).getIsHaveAd("pelmevex30892"));
        boolean updateStopped = false;
        // Drains every stopped-service intent and checks whether any of them was the update
        // service. Other services stopped on exit may come before or after it.
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            updateStopped |= UpdateNoticeOSService.class.getName().equals(stopped.getComponent().getClassName());
        }
        assertTrue(updateStopped);
        assertTrue(channel.isFinishing());
    }
}
