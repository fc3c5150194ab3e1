/*
 * Robolectric test of the ad display helper against a stub server. haveAd stores, per app key,
 * whether ads are on, and getAdData returns ads only for a key that has them. setAdViewBox fills a
 * layout for a position, reports the show, and opens the download page on a click.
 */
package com.brasanix.ad.android.ui.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.TestSupport;
import com.brasanix.ad.android.api.constant.AdConstant;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.MCAdDownloadActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AdApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCAdExhibitionHelperTest {

    private static final String APP_KEY = "pelmevex30892";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void haveAdSwitchesAdsOnAndGetAdFillsTheBoxOfAPosition() throws Exception {
        AdApi api = StubServer.start().api(AdApi.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(activity);
        MCAdHelper mcAdHelper = new MCAdHelper(activity);

        // Two keys are used: one the stub server serves ads for and one it does not. The flags are
        // stored in SharedPreferencesDB, which the wait polls.
        MCAdExhibitionHelper.haveAd(activity, APP_KEY, null, 7);
        MCAdExhibitionHelper.haveAd(activity, "no-ads-key", null, 7);
        TestSupport.await(() -> prefs.getIsHaveAd(APP_KEY) == AdConstant.HAVE_AD
                && prefs.getIsHaveAd("no-ads-key") == AdConstant.HAVE_NO_AD);
        // A key with ads switched off gets null instead of a list.
        assertNull(MCAdExhibitionHelper.getAdData(activity, "tag", true, Arrays.asList(3011), mcAdHelper, null, "no-ads-key"));

        List<AdModel> ads = MCAdExhibitionHelper.getAdData(activity, "tag", true, Arrays.asList(3011), mcAdHelper, null, APP_KEY);
        RelativeLayout adBox = new RelativeLayout(activity);
        MCAdExhibitionHelper.setAdViewBox(activity, adBox, 3011, LayoutInflater.from(activity), ads, "board", mcAdHelper, APP_KEY);
        // Runs the work posted to the main thread, so the box gets its views before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = adBox.findViewById(id(activity, "id", "mc_ad_one_long_text"));
        assertEquals("Tank Battle: free to download", text.getText().toString());
        // The slot's look comes from its attributes in the ad namespace.
        assertEquals(activity.getResources().getColor(id(activity, "color", "mc_ad_text_color")), text.getCurrentTextColor());
        TestSupport.await(() -> api.reports("show").size() == 1);
        assertEquals("101", api.reports("show").get(0).get("aid"));
        // The getAd request is expected to carry the uid 7 that was passed to haveAd.
        assertEquals("7", api.reports("getAd").get(0).get("uid"));

        long now = SystemClock.uptimeMillis();
        // A lone up event at (1, 1) is enough to count as a click on the ad text.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCAdDownloadActivity.class.getName(), click.getComponent().getClassName());
        // The page receives the ad's goto link and id as extras.
        assertTrue(click.getStringExtra("goToUrl").contains("linkAd.do?"));
        assertEquals(101, click.getIntExtra("adId", 0));
    }

    private static int id(Activity activity, String type, String name) {
        // Resolves a resource of the given type by name in the app's package.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
