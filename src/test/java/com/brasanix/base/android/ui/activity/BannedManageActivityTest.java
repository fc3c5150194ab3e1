/*
 * Robolectric test of a board's ban and shield lists. An admin account bans and shields one user
 * on board 11, a moderator account lifts each entry from its list screen, and the user can then
 * read and reply on the board again.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannedManageActivityTest {

    /** The board's list as the topic list's manage entry opens it, with its one entry lifted. */
    private static String liftTheOnlyEntry(Class<? extends BannedManageActivity> screen, String kind, int type,
            String button) throws Exception {
        // The screen reads the board from boardId and the list kind from an extra named by kind
        // plus Type, such as bannedType or shieldedType.
        BannedManageActivity manage = Robolectric.buildActivity(screen, new Intent().putExtra("boardId", 11L)
                .putExtra(kind + "Type", type)).setup().get();
        ListView list = manage.findViewById(id("mc_forum_lv"));
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // Measures and lays out the list so that its rows exist as views for findText.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertNotNull(TestSupport.findText(list, "Bob"));
        // Taking the toast count before the click lets the wait tell the new toast from earlier
        // ones.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.findText(list, button).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts && list.getAdapter().getCount() == 0);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void aModeratorListsAndLiftsTheBansAndShieldsOfItsBoard() throws Exception {
        StubServer.start();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserService users = new UserServiceImpl(app);
        UserManageService manage = new UserManageServiceImpl(app);
        PostsService posts = new PostsServiceImpl(app);
        // One day ahead, so both entries are still in force when the lists are read.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        users.login("admin", "admin123");
        // A null result means the server took the request; the first argument, 4 or 1, is the type
        // later given to the list screen.
        assertNull(manage.bannedShielded(4, 2, 5, 11, tomorrow, "Spam"));
        assertNull(manage.bannedShielded(1, 2, 5, 11, tomorrow, "Rude"));

        users.login("mod", "mod123");
        assertEquals("The ban is lifted.", liftTheOnlyEntry(BannedManageActivity.class, "banned", 4, "Lift the ban"));
        assertEquals("The shield is lifted.",
                liftTheOnlyEntry(ShieldedManageActivity.class, "shielded", 1, "Lift the shield"));
        users.login("bob", "bob123");
        // Both calls return no error once the ban and the shield are lifted.
        assertNull(posts.getTopicList(11, 1, 10).get(0).getErrorCode());
        assertNull(posts.replyTopic(11, 101, "[{\"type\":0,\"infor\":\"Back\"}]", "", -1, false, 1));
    }
}
