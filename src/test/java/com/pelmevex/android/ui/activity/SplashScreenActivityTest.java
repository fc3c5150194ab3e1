/*
 * Starts the splash screen against StubServer and waits until two things have happened: the next
 * screen is started, and the ad flag is stored. It checks that the ad flag was switched on and
 * reported once, and that the channel screen opened. It then builds that channel screen from the
 * intent and checks that the board pager has its pages and shows three board names.
 */
package com.pelmevex.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasanix.ad.android.api.constant.AdConstant;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AdApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private AdApi ads;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Keeps the ad API so the test can count the reports the splash screen sent.
        ads = StubServer.start().api(AdApi.class);
    }

    @Test
    public void startSwitchesAdsOnLoadsBoardsAndOpensTheChannelScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below. The
        // wait also lasts until the stored flag is no longer 0.
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null
                && SharedPreferencesDB.getInstance(app).getIsHaveAd("pelmevex30892") != 0);

        assertEquals(AdConstant.HAVE_AD, SharedPreferencesDB.getInstance(app).getIsHaveAd("pelmevex30892"));
        // Exactly one "haveAd" report reached the server during startup.
        assertEquals(1, ads.reports("haveAd").size());
        // The setting mc_info_channel_id (3) chooses the channel screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Channel3FragmentActivity.class.getName(), next.getComponent().getClassName());

        Channel3FragmentActivity channel = Robolectric.buildActivity(Channel3FragmentActivity.class, next).setup().get();
        // Lets the channel screen's startup tasks fill the pager before it is read.
        TestSupport.runPending();
        View pages = channel.findViewById(TestSupport.id("channel3_pager"));
        // Nine boards: two pages of eight and the two edge pages.
        assertEquals(4, ((android.support.v4.view.ViewPager) pages).getAdapter().getCount());
        // findText matches only shown views, so these names must be on the pager's current page.
        for (String board : new String[] {"Headlines", "Chat", "Health"}) {
            assertNotNull(board, TestSupport.findText(pages, board));
        }
    }
}
