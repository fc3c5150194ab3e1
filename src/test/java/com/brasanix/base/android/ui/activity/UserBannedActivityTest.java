/*
 * Exercises user management against the stub server: banning a user in a board, shielding a user
 * from a board, deleting and closing accounts, and lifting each of these. It also checks that a
 * plain member is refused every such step. Outcomes are read from the toasts that screens and
 * async tasks show and from the error codes that later service calls return for the affected user.
 * The services share one login session, so each check logs in as the account it acts for, and each
 * admin step logs back in as admin.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.asyncTaskLoader.BannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CancelBannedShieldedAsyncTask;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserBannedActivityTest {

    /**
     * Reply content in the JSON list form that replyTopic takes: one entry of type 0 carrying the
     * text Hello.
     */
    private static final String HELLO = "[{\"type\":0,\"infor\":\"Hello\"}]";

    /**
     * These fields are set before setUp runs; the services only reach the stub server when they
     * are called, which happens after it has started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserService users = new UserServiceImpl(app);
    private final PostsService posts = new PostsServiceImpl(app);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
    }

    /**
     * Records the toast count, runs the action, then waits for a newer toast and returns its text.
     * Comparing counts keeps an earlier toast with the same text from ending the wait early.
     */
    private static String toastAfter(Runnable action) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        action.run();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Clicks an item in the most recent dialog and runs pending work so the choice takes effect
     * before the caller goes on.
     */
    private static void chooseInDialog(int item) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        TestSupport.runPending();
    }

    /** Fills the screen with the first time and a reason and sends it. */
    private static String submit(UserBannedActivity screen) throws Exception {
        // The end-time button opens a dialog of times, and item 0 picks the first; the reason is
        // filled in, and the returned text is the toast that the submission produces.
        screen.findViewById(id("mc_forum_end_time_btn")).performClick();
        chooseInDialog(0);
        ((EditText) screen.findViewById(id("mc_forum_reason_edit"))).setText("Spam");
        return toastAfter(() -> screen.findViewById(id("mc_forum_submit_btn")).performClick());
    }

    private String replyAs(String account, String password) {
        // Switches the session to the given account and replies to topic 101 in board 11,
        // returning the error code, which is null when the reply is accepted.
        users.login(account, password);
        return posts.replyTopic(11, 101, HELLO, "", -1, false, 1);
    }

    @Test
    public void anAdminBansAUserInABoardWhoseReplyIsThenRefusedAndLiftsIt() throws Exception {
        TestSupport.logIn("admin", "admin123");
        // As the topic screen's avatar menu opens it for Alice's post in board 11.
        UserBannedActivity screen = Robolectric.buildActivity(UserBannedActivity.class, new Intent()
                .putExtra("bannedType", 4).putExtra("userId", 2L).putExtra("boardId", 11L)
                .putExtra("bannedUserId", 4L)).setup().get();
        // A successful submission finishes the screen. Alice's reply in board 11 then fails with
        // user_banned, while her reply in board 12 still succeeds, so the ban is limited to one
        // board.
        assertEquals("The user is banned.", submit(screen));
        assertTrue(screen.isFinishing());
        assertEquals("user_banned", replyAs("alice", "alice123"));
        assertNull(posts.replyTopic(12, 105, HELLO, "", -1, false, 1));

        users.login("admin", "admin123");
        // The cancel task is given the same type 4, banned user 4 and board 11 used for the ban;
        // after it runs, alice can reply in board 11 again.
        assertEquals("The ban is lifted.", toastAfter(() ->
                new CancelBannedShieldedAsyncTask(app, MCResource.getInstance(app), 4, 4L, 11).execute()));
        assertNull(replyAs("alice", "alice123"));
    }

    @Test
    public void anAdminShieldsAUserFromABoardAndLiftsItFromForumManagement() throws Exception {
        TestSupport.logIn("admin", "admin123");
        // As the user home opens it for Bob: the admin chooses the boards.
        UserShieldedActivity screen = Robolectric.buildActivity(UserShieldedActivity.class, new Intent()
                .putExtra("shieldedType", 1).putExtra("userId", 2L).putExtra("shieldedUserId", 5L)
                .putExtra("boardId", -1L)).setup().get();
        TestSupport.runPending();
        screen.findViewById(id("mc_forum_board_box")).performClick();
        AlertDialog boards = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The board dialog lists All boards at item 0 and Chat at item 4; picking Chat limits the
        // shield to board 11, as bob's reads below show.
        assertEquals("All boards", boards.getListView().getAdapter().getItem(0).toString());
        assertEquals("Chat", boards.getListView().getAdapter().getItem(4).toString());
        shadowOf(boards.getListView()).performItemClick(4);
        boards.dismiss();
        assertEquals("The user is shielded.", submit(screen));

        users.login("bob", "bob123");
        // Bob is refused only in board 11 and can still read board 12.
        assertEquals("user_shielded", posts.getTopicList(11, 1, 10).get(0).getErrorCode());
        assertNull(posts.getTopicList(12, 1, 10).get(0).getErrorCode());

        users.login("admin", "admin123");
        ForumManageActivity manage = Robolectric.buildActivity(ForumManageActivity.class).setup().get();
        manage.findViewById(id("mc_forum_shielded_user_manage_text")).performClick();
        // The management entry only records a started intent, so the shield list screen is built
        // from that intent.
        ShieldedManageActivity shielded = Robolectric.buildActivity(ShieldedManageActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ListView list = shielded.findViewById(id("mc_forum_lv"));
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // Manual measure and layout create the row views that findText searches; the list holds
        // just the one shield made above.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("The shield is lifted.", toastAfter(() ->
                TestSupport.findText(list, "Lift the shield").performClick()));
        // Lifting removes the row, after which bob can read board 11 again.
        TestSupport.await(() -> list.getAdapter().getCount() == 0);
        users.login("bob", "bob123");
        assertNull(posts.getTopicList(11, 1, 10).get(0).getErrorCode());
    }

    @Test
    public void anAdminDeletesAnAccountAndClosesAnAccountAndItsAddressAndUndoesEach() throws Exception {
        MCResource resource = MCResource.getInstance(app);
        users.login("bob", "bob123");
        users.login("admin", "admin123");
        // As the user home's entries run them for Bob.
        new BannedShieldedAsyncTask(app, resource, new UserManageServiceImpl(app), 2, 2, 5, 0, null, "").execute();
        TestSupport.runPending();
        assertEquals("user_accounts_delete", new UserServiceImpl(app).login("bob", "bob123"));
        // The bob login above switched the session, so admin logs in again before the cancel.
        users.login("admin", "admin123");
        new CancelBannedShieldedAsyncTask(app, resource, 2, 5, 0).execute();
        TestSupport.runPending();
        assertNull(users.login("bob", "bob123"));

        users.login("admin", "admin123");
        // Type 3 blocks both bob's login and a new registration, with user_accounts_close and
        // ip_closed, and the type 3 cancel lifts both.
        new BannedShieldedAsyncTask(app, resource, new UserManageServiceImpl(app), 3, 2, 5, 0, null, "").execute();
        TestSupport.runPending();
        assertEquals("user_accounts_close", users.login("bob", "bob123"));
        assertEquals("ip_closed", users.register("bob2", "bob2pass"));
        users.login("admin", "admin123");
        new CancelBannedShieldedAsyncTask(app, resource, 3, 5, 0).execute();
        TestSupport.runPending();
        assertNull(users.register("bob2", "bob2pass"));
        assertNull(users.login("bob", "bob123"));
    }

    @Test
    public void theServerRefusesEveryManagementStepToAMember() throws Exception {
        // Every attempt here is made as alice, a plain member, and each screen or task must end in
        // the refusal toast.
        TestSupport.logIn("alice", "alice123");
        UserBannedActivity screen = Robolectric.buildActivity(UserBannedActivity.class, new Intent()
                .putExtra("bannedType", 4).putExtra("userId", 4L).putExtra("boardId", 11L)
                .putExtra("bannedUserId", 5L)).setup().get();
        assertEquals("You may not do this.", submit(screen));
        // Building BannedManageActivity is itself the action, since its load is what the server
        // refuses.
        String refused = toastAfter(() -> Robolectric.buildActivity(BannedManageActivity.class, new Intent()
                .putExtra("boardId", 11L).putExtra("bannedType", 4)).setup());
        assertEquals("You may not do this.", refused);
        // A one-element array lets the lambda hand the built activity out so its hidden user tab
        // can be checked afterwards; a plain local could not be assigned inside the lambda.
        ReportTopicManageActivity[] reports = new ReportTopicManageActivity[1];
        assertEquals("You may not do this.", toastAfter(() ->
                reports[0] = Robolectric.buildActivity(ReportTopicManageActivity.class).setup().get()));
        assertEquals(View.GONE, reports[0].findViewById(id("mc_forum_report_user_manage_text")).getVisibility());
        assertEquals("You may not do this.", toastAfter(() -> Robolectric.buildActivity(ModeratorActivity.class,
                new Intent().putExtra("userId", 5L)).setup()));
        assertEquals("You may not do this.", toastAfter(() ->
                new CancelBannedShieldedAsyncTask(app, MCResource.getInstance(app), 2, 5, 0).execute()));
    }
}
