package com.brasanix.ad.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the ad module's singletons keep the first context they get, so each test starts
 * them afresh; await runs the AsyncTasks and the main looper while the module's threads work.
 */
public final class AdTestSupport {

    private static final String[] SINGLETONS = {
        "com.brasanix.ad.android.db.SharedPreferencesDB#sharedPreferencesDB",
        "com.brasanix.ad.android.util.AdServiceUtil#adService",
        "com.brasanix.ad.android.ui.activity.helper.MCAdLaunchReceiverHelper#adLaunchReceiverHelper",
        "com.brasanix.ad.android.ui.widget.MCAdExhibition#adExhibition",
    };

    private static PausedExecutorService executor;

    public static void reset() throws Exception {
        for (String singleton : SINGLETONS) {
            String[] name = singleton.split("#");
            Field field = Class.forName(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
