/*
 * Checks MCForumLaunchHelper's entry points from a plain host activity. Each call should start
 * exactly one activity, and next reads these back in order from the host's shadow. launchUserHome
 * depends on the login state: logged out, it opens the login chooser; once bob has logged in, it
 * opens bob's own home with user id 5.
 */
package com.brasanix.base.android.ui.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCForumLaunchHelperTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
    }

    @Test
    public void theLaunchersOpenTheForumABoardAndTheUserHomeOrTheLogin() throws Exception {
        // The forum's launchers, as a screen of an app that holds the forum calls them.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MCForumLaunchHelper.launchForum(caller);
        assertEquals(HomeTopicFragmentActivity.class.getName(), next(caller).getComponent().getClassName());

        // The board id and name passed here must come through unchanged as the intent's boardId
        // and boardName.
        MCForumLaunchHelper.launchBoard(caller, 12, "Help");
        Intent board = next(caller);
        assertEquals(TopicListFragmentActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(12, board.getLongExtra("boardId", 0));
        assertEquals("Help", board.getStringExtra("boardName"));

        MCForumLaunchHelper.launchUserHome(caller);
        assertEquals(UserLoginFragmentActivity.class.getName(), next(caller).getComponent().getClassName());
        // Logs in through the service without any screen, so only the login state changes between
        // the two launchUserHome calls.
        new UserServiceImpl(caller).login("bob", "bob123");
        MCForumLaunchHelper.launchUserHome(caller);
        Intent home = next(caller);
        assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(5, home.getLongExtra("userId", 0));
    }

    private static Intent next(Activity caller) {
        // getNextStartedActivity removes the intent it returns, so each call gives the one started
        // by the launch just before it, or null if nothing was started.
        return shadowOf(caller).getNextStartedActivity();
    }
}
