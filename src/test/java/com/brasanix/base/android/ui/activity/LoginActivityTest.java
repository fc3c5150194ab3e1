/*
 * Robolectric tests of login, registration and password reset against a stub server. Each test
 * drives the screens through their views and then checks the login state through a UserService of
 * its own. Screens opened by another screen are built from the intent the shadow activity records,
 * so the flow from login to forgotten password to reset runs as it does in the app.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The test application, shared by the activities and the UserService below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UserService users;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server and resets shared state before each test, so every test begins
        // from the same state.
        StubServer.start();
        TestSupport.reset();
        users = new UserServiceImpl(app);
    }

    /**
     * Fills an EditText of the given screen, found by its resource name.
     */
    private static void type(Activity activity, String view, String text) {
        ((EditText) activity.findViewById(id(view))).setText(text);
    }

    @Test
    public void aWrongPasswordIsRefusedInTheServersWordsAndTheScreenStays() throws Exception {
        // TestSupport.logIn returns the login screen after its attempt; the error text is the
        // server's own, shown as a toast.
        LoginActivity login = TestSupport.logIn("alice", "wrong123");
        assertEquals("Wrong user name, email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(users.isLogin());
    }

    @Test
    public void aNewUserRegistersIsLoggedInAndCanLogInAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "mc_forum_user_register_email_edit", "carol");
        type(login, "mc_forum_user_register_password_edit", "car");
        login.findViewById(id("mc_forum_user_register_submit_btn")).performClick();
        // The toast is present with no wait, so the length check runs before any request is made.
        assertEquals("A password has 6 to 20 characters.", ShadowToast.getTextOfLatestToast());

        type(login, "mc_forum_user_register_password_edit", "carol123");
        login.findViewById(id("mc_forum_user_register_submit_btn")).performClick();
        // The screen finishes once the registration succeeds, which also logs the new user in.
        TestSupport.await(login::isFinishing);
        assertTrue(users.isLogin());
        // The nickname is the name typed into the email field.
        assertEquals("carol", users.getUserInfo(users.getLoginUserId()).getNickname());

        users.logout();
        assertTrue(TestSupport.logIn("carol", "carol123").isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link only starts the next screen; the test builds that screen from the recorded
        // intent.
        login.findViewById(id("mc_froum_user_forget_password")).performClick();
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, forgetIntent).setup().get();
        type(forget, "mc_forum_user_input_user_email_edit", "nobody@example.com");
        forget.findViewById(id("mc_forum_submit_btn")).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account has this email.", ShadowToast.getTextOfLatestToast());

        type(forget, "mc_forum_user_input_user_email_edit", "alice@example.com");
        forget.findViewById(id("mc_forum_submit_btn")).performClick();
        // The reset screen is started only after the server finds the email.
        TestSupport.await(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(forget).getNextStartedActivity();
        // The stub server's account for that email has id 4.
        assertEquals(4, resetIntent.getLongExtra("userId", 0));
        assertEquals("alice@example.com", resetIntent.getStringExtra("email"));

        ResetPassowrdActivity reset = Robolectric.buildActivity(ResetPassowrdActivity.class, resetIntent).setup().get();
        type(reset, "mc_forum_user_register_password_edit", "new12");
        reset.findViewById(id("mc_forum_save_btn")).performClick();
        assertEquals("A password has 6 to 20 characters.", ShadowToast.getTextOfLatestToast());
        // A refused password starts no screen.
        assertNull(shadowOf(reset).peekNextStartedActivity());

        type(reset, "mc_forum_user_register_password_edit", "newpass1");
        reset.findViewById(id("mc_forum_save_btn")).performClick();
        TestSupport.await(reset::isFinishing);
        // Saving also finishes the forgotten-password screen and returns to login.
        assertTrue(forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The old password no longer logs in; the new one does.
        assertFalse(TestSupport.logIn("alice", "alice123").isFinishing());
        assertTrue(TestSupport.logIn("alice", "newpass1").isFinishing());
    }
}
