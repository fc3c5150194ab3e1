/*
 * Drives the board-moderator screen under Robolectric. An admin login opens ModeratorActivity for
 * user 4 and waits for its board list to load. The test then taps the moderator button on the Food
 * row and waits for the confirming toast. The same grant is then checked without the UI: logged in
 * as that user, the role number is 4, board 22 reports permission, and a ban is accepted on board
 * 22 but refused on board 21.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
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
public class ModeratorActivityTest {

    @Test
    public void anAdminMakesAMemberModeratorOfABoardWhoThenManagesIt() throws Exception {
        StubServer.start();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserService users = new UserServiceImpl(app);
        // This runs before any login, so any admin rights the screen sees later come from the
        // TestSupport.logIn call below.
        assertFalse(users.currentUserIsAdmin());
        TestSupport.logIn("admin", "admin123");
        // As the user home's board-manage entry opens it for Alice.
        ModeratorActivity screen = Robolectric.buildActivity(ModeratorActivity.class,
                new Intent().putExtra("userId", 4L)).setup().get();
        ListView list = screen.findViewById(id("mc_forum_lv"));
        // The list loads asynchronously, so the test waits until the adapter holds 9 rows before
        // looking for one.
        TestSupport.await(() -> list.getAdapter().getCount() == 9);
        // A ListView creates child views only during layout, so it is measured and laid out at 480
        // by 2000 pixels here; without this, findText finds no Food row to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The count taken before the click lets the wait below notice a new toast even if its text
        // matches an older one.
        int toasts = ShadowToast.shownToastCount();
        ((View) TestSupport.findText(list, "Food").getParent())
                .findViewById(id("mc_forum_moderator_btn")).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("The user moderates the board now.", ShadowToast.getTextOfLatestToast());

        // Logging in through the service switches the current user to the account that was just
        // made moderator.
        users.login("alice", "alice123");
        assertEquals(4, users.getRoleNum());
        assertTrue(new ModeratorServiceImpl(app).BoardPermission(22, 4));
        UserManageServiceImpl manage = new UserManageServiceImpl(app);
        // One day ahead in milliseconds (24 × 60 × 60 × 1000 = 86400000), so the ban ends in the
        // future.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        // bannedShielded returns null when it succeeds and an error code when it fails. The same
        // ban succeeds on granted board 22 and returns no_permission on board 21.
        assertNull(manage.bannedShielded(4, 4, 5, 22, tomorrow, "Spam"));
        assertEquals("no_permission", manage.bannedShielded(4, 4, 5, 21, tomorrow, "Spam"));
    }
}
