/*
 * Shared helpers for the Robolectric tests. reset() nulls the listed static singletons so the next
 * getInstance builds them on the current application, gives the image loader one daemon thread,
 * and routes AsyncTasks into a fresh paused executor. runPending() drains that executor and the
 * main looper, and await() repeats it until a condition holds. reset must run before runPending or
 * await, since they use the executor it creates.
 */
package com.pelmevex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.LoginActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: the app's singletons keep the first context they get, so each test starts them
 * afresh; await runs the AsyncTasks and the main looper while background threads work.
 */
public final class TestSupport {

    /**
     * Each entry is "class#static field". reset splits it at '#' and sets the field to null by
     * reflection, so a renamed field fails at reset.
     */
    private static final String[] SINGLETONS = {
        "com.brasanix.ad.android.db.SharedPreferencesDB#sharedPreferencesDB",
        "com.brasanix.ad.android.util.AdServiceUtil#adService",
        "com.brasanix.ad.android.ui.activity.helper.MCAdLaunchReceiverHelper#adLaunchReceiverHelper",
        "com.brasanix.ad.android.ui.widget.MCAdExhibition#adExhibition",
        "com.brasanix.ad.android.service.impl.AdDownloadFileThread#receivers",
        "com.brasanix.forum.android.db.SharedPreferencesDB#sharedPreferencesDB",
        "com.brasanix.forum.android.db.HeartMsgDBUtil#heartMsgDBUtil",
        "com.brasanix.forum.android.db.PollPostsDBUtil#pollPostsDBUtil",
        "com.pelmevex.android.ui.activity.helper.ABMGlobalHelper#globalHelper",
    };

    /**
     * Replaced on every reset; AsyncTasks queue here until runPending runs them on the calling
     * thread.
     */
    private static PausedExecutorService executor;

    public static void reset() throws Exception {
        for (String singleton : SINGLETONS) {
            String[] name = singleton.split("#");
            Field field = Class.forName(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            // Null is passed as the target because the fields are static.
            field.set(null, null);
        }
        // One image loader thread: native graphics decode pictures one at a time.
        AsyncTaskLoaderImage.originalThreadPool = Executors.newSingleThreadExecutor(r -> {
            // A daemon thread does not keep the JVM alive after the tests end.
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        });
        executor = new PausedExecutorService();
        // From here on, AsyncTasks wait in the executor instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void await(BooleanSupplier done) throws Exception {
        // The limit is 15 seconds of wall-clock time, because background threads run in real time,
        // not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs queued tasks, idles the looper, and sleeps 20 ms, so a condition fed
            // by another thread gets a chance to become true.
            runPending();
        }
    }

    /**
     * Logs in through the login screen as a user does; the screen finishes on success and shows
     * the server's refusal else.
     */
    public static LoginActivity logIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(id("mc_forum_user_login_email_edit"))).setText(account);
        ((EditText) login.findViewById(id("mc_forum_user_login_password_edit"))).setText(password);
        // Counting toasts before the click lets the wait react only to a toast shown by this
        // attempt.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(id("mc_forum_user_login_submit_btn")).performClick();
        // Returns on either outcome; the caller tells them apart through isFinishing and the
        // latest toast.
        await(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** The id of a view by its name. */
    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name, so a misspelt id makes findViewById return
        // null.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The shown view under root that shows the text, or null. */
    public static TextView findText(View root, String text) {
        // The search is depth first, in child order, with exact text equality. Hidden views and
        // their subtrees are never matched.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the AsyncTasks and the main looper once, after a moment for the other threads. */
    public static void runPending() throws Exception {
        // Tasks run before the looper idles, so messages they post, such as onPostExecute, are
        // delivered in the same call.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The short sleep gives real background threads time to post their work before the next
        // round.
        Thread.sleep(20);
    }
}
