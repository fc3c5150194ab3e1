/*
 * Follows the login chooser from the three places that open it: the channel screen's Me button,
 * LoginInterceptor's dialog for a guarded action, and the chooser's About link. logInFromChooser
 * is shared by the first two. It opens the chooser from the captured intent, goes on to
 * LoginActivity and submits alice's credentials. It then returns the intent the login screen
 * started on finishing, which is where the original caller was headed. setUp loads the board map
 * synchronously and opens Channel3FragmentActivity as the screen that launches the chooser.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.io.Serializable;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Channel3FragmentActivity channel;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
        // The board map is loaded before the channel screen is built.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        channel = Robolectric.buildActivity(Channel3FragmentActivity.class).setup().get();
        TestSupport.runPending();
    }

    /** Logs in as alice on the login screen that the login chooser opens; the login screen's start. */
    private Intent logInFromChooser(Intent chooserIntent) throws Exception {
        // Fails at once if the caller started anything other than the chooser.
        assertEquals(UserLoginFragmentActivity.class.getName(), chooserIntent.getComponent().getClassName());
        // Kept as a controller and not just the activity, so its lifecycle can be stepped at the
        // pause and resume below.
        ActivityController<UserLoginFragmentActivity> chooser = Robolectric.buildActivity(UserLoginFragmentActivity.class, chooserIntent).setup();
        chooser.get().findViewById(id("mc_forum_login_regist_btn")).performClick();
        Intent loginIntent = shadowOf(chooser.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(id("mc_forum_user_login_email_edit"))).setText("alice");
        ((EditText) login.findViewById(id("mc_forum_user_login_password_edit"))).setText("alice123");
        login.findViewById(id("mc_forum_user_login_submit_btn")).performClick();
        // LoginActivity finishes only after a successful login, so this wait is also the check
        // that the login worked.
        TestSupport.await(login::isFinishing);
        // Pausing and resuming stands for coming back to the chooser from the login screen; by
        // then it must have finished itself, since the user is now logged in.
        chooser.pause().resume();
        assertTrue(chooser.get().isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void meWhileLoggedOutLogsInAndLandsOnTheOwnHome() throws Exception {
        channel.findViewById(id("channel3_my_btn")).performClick();
        Intent home = logInFromChooser(shadowOf(channel).getNextStartedActivity());
        assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        // User 4 is alice, the account just logged in, so the home opened is the user's own.
        assertEquals(4, home.getLongExtra("userId", 0));
    }

    @Test
    public void aGuardedActionAsksThenGoesOnToItsScreenWithItsParams() throws Exception {
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("weburl", "http://www.example.com/");
        // Returns false while logged out and shows the dialog; the target class and its params are
        // carried through the login.
        assertFalse(LoginInterceptor.doInterceptorByDialog(channel, MCResource.getInstance(channel), WebViewClientActivity.class, params));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click start the chooser before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = logInFromChooser(shadowOf(channel).getNextStartedActivity());
        assertEquals(WebViewClientActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://www.example.com/", target.getStringExtra("weburl"));
        // Once logged in, the same call passes straight through and returns true.
        assertTrue(LoginInterceptor.doInterceptorByDialog(channel, MCResource.getInstance(channel), WebViewClientActivity.class, params));
    }

    @Test
    public void aboutShowsTheServersAboutText() throws Exception {
        Activity chooser = Robolectric.buildActivity(UserLoginFragmentActivity.class).setup().get();
        chooser.findViewById(id("mc_forum_about")).performClick();
        Intent aboutIntent = shadowOf(chooser).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        TextView desc = about.findViewById(id("mc_forum_desc_text"));
        // The about text comes from the server, so the test waits for it to arrive before
        // comparing.
        TestSupport.await(() -> desc.getText().length() > 0);
        assertEquals("News and talk for App30892 readers.", desc.getText().toString());
        assertEquals("Tel: +1 555 0100", ((TextView) about.findViewById(id("mc_forum_about_tel_text"))).getText().toString());
    }
}
