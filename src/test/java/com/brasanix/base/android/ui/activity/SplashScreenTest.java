/*
 * Starts the app the way a launcher would, using the launcher entry that resolves to SplashScreen.
 * It checks that the splash waits before opening the forum home and then finishes itself. The main
 * looper is advanced by hand, so the delay runs in looper time, not wall time.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.pelmevex.android.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
    }

    @Test
    public void theSecondLauncherOpensTheForumHomeAfterItsDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent start = null;
        // More than one activity can answer the launcher intent; the loop keeps the one whose
        // class is SplashScreen, and start stays null if none matches.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(SplashScreen.class.getName())) {
                start = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        // After 1000 ms nothing has started; 200 ms more, 1200 in total, lets the delayed start
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTopicFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the home from the exact intent the splash sent checks that this intent alone is
        // enough for the home to show its title.
        HomeTopicFragmentActivity forum = Robolectric.buildActivity(HomeTopicFragmentActivity.class, home).setup().get();
        TextView title = forum.findViewById(TestSupport.id("mc_forum_user_list_title_btn"));
        assertEquals("App30892", title.getText().toString());
    }
}
