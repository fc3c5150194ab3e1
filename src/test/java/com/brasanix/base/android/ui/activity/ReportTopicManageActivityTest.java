/*
 * Drives the report management screen against the stub server. One user files reports; a moderator
 * deletes one reported topic and ignores the reports on a reply through each row's dialog; an
 * admin then sees the reported user on the user tab. Each login changes the session that both the
 * services and the screen use, so every screen is built after the login whose view it checks.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.ReportService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.ReportServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTopicManageActivityTest {

    /**
     * Clicks the row at position, which opens a dialog, then clicks entry action in that dialog's
     * list. It runs pending work last so the chosen action's request and the list reload can go
     * ahead before the caller waits on the adapter count.
     */
    private static void choose(ListView list, int position, int action) throws Exception {
        shadowOf(list).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(action);
        TestSupport.runPending();
    }

    @Test
    public void aModeratorDeletesAReportedTopicAndIgnoresTheReportsOnAReply() throws Exception {
        // Every service call below goes to the stub server, so the server is started before the
        // reports are filed.
        StubServer.start();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserService users = new UserServiceImpl(app);
        ReportService reports = new ReportServiceImpl(app);
        users.login("alice", "alice123");
        // Four reports are filed as alice, each expected to return a null error code; only two of
        // them reach the moderator's list, as the count of 2 below shows.
        assertNull(reports.report(1, 103, "Spam"));
        assertNull(reports.report(2, 1002, "Rude"));
        assertNull(reports.report(1, 107, "Off topic"));
        assertNull(reports.report(3, 5, "Fake"));

        users.login("mod", "mod123");
        // As the topic list's report entry opens it: no extras; a moderator sees its boards' posts.
        ReportTopicManageActivity screen = Robolectric.buildActivity(ReportTopicManageActivity.class).setup().get();
        // For a moderator the user-report tab is hidden; the admin part below clicks the same
        // view.
        assertEquals(View.GONE, screen.findViewById(id("mc_forum_report_user_manage_text")).getVisibility());
        ListView list = screen.findViewById(id("mc_forum_lv"));
        // The list loads asynchronously, so the test polls until the adapter holds the two
        // reports, one on the poll topic and one with reason Rude.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // The list is not attached to a sized window, so it is measured and laid out by hand;
        // without this getChildAt returns null and the row lookups fail.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Poll: morning or evening news?", ((TextView) list.getChildAt(0)
                .findViewById(id("mc_forum_title_text"))).getText().toString());
        assertEquals("Rude", ((TextView) list.getChildAt(1).findViewById(id("mc_forum_reason_text"))).getText().toString());

        // Row 0 is the poll topic, and dialog entry 0 deletes it: the list drops to one row and
        // topic 103 in board 11 then reports topic_not_exist.
        choose(list, 0, 0);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        PostsService posts = new PostsServiceImpl(app);
        assertEquals("topic_not_exist", posts.getPostsByDesc(11, 103, 1, 10).get(0).getErrorCode());
        // The Rude report now sits at position 0, and entry 1 ignores it, so the list empties
        // while topic 101 still loads without an error code.
        choose(list, 0, 1);
        TestSupport.await(() -> list.getAdapter().getCount() == 0);
        assertNull(posts.getPostsByDesc(11, 101, 1, 10).get(0).getErrorCode());

        // The admin's user tab lists the reported user.
        users.login("admin", "admin123");
        ReportTopicManageActivity admin = Robolectric.buildActivity(ReportTopicManageActivity.class).setup().get();
        // On the user tab the adapter holds ReportModel items, so the await checks both the count
        // and that the first title is Bob.
        admin.findViewById(id("mc_forum_report_user_manage_text")).performClick();
        ListView userList = admin.findViewById(id("mc_forum_lv"));
        TestSupport.await(() -> userList.getAdapter().getCount() == 1 && "Bob".equals(
                ((ReportModel) userList.getAdapter().getItem(0)).getTitle()));
    }
}
