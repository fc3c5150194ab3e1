/*
 * Tests the forum home. The boards tab lists categories and opens boards, a heartbeat broadcast
 * becomes a notification, the feeds, new and hot tabs list their topics, and the publish menu
 * opens the poll screen. Tab pages are pager fragments found by the tag the pager adapter gives
 * them. Rows are matched only among a list's attached children, so only rows that are laid out on
 * screen can be found.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the whole board list.
@Config(qualifiers = "h1000dp")
public class HomeTopicFragmentActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theBoardsTabListsTheCategoriesInSingleAndDoubleRowsAndOpensABoard() throws Exception {
        HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
        ListView boards = page(home, 0).findViewById(TestSupport.id("mc_forum_lv"));
        // The boards load asynchronously; waiting for one heading to appear lets the load finish
        // before the other headings are checked.
        TestSupport.await(() -> TestSupport.findText(boards, "Life") != null);
        assertNotNull(TestSupport.findText(boards, "News"));
        assertNotNull(TestSupport.findText(boards, "Community"));
        // News is a category of one board a row, Community one of two boards a row.
        View headlines = row(boards, "Headlines");
        assertNotNull(headlines.findViewById(TestSupport.id("mc_forum_board_topic_total_text")));
        View chatAndHelp = row(boards, "Chat");
        // A two-boards-a-row row holds both boards, so Help is found inside the row found by Chat.
        assertNotNull(TestSupport.findText(chatAndHelp, "Help"));

        // The right half of the Chat and Help row opens Help, board 12, with its name; clicking a
        // single-board row opens that board, here board 1.
        chatAndHelp.findViewById(TestSupport.id("mc_forum_board_right_item_box")).performClick();
        Intent topics = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicListFragmentActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(12, topics.getLongExtra("boardId", 0));
        assertEquals("Help", topics.getStringExtra("boardName"));
        headlines.performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getLongExtra("boardId", 0));
    }

    @Test
    public void theForumHomePostsTheHeartbeatsNotifications() throws Exception {
        HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
        // The action is the package name plus a fixed suffix; with reply_notice_num 2 a
        // notification is posted under REPLY_NOTICE_NUM_ID, and runPending lets the receiver run
        // before the manager is checked.
        home.sendBroadcast(new Intent(app.getPackageName() + ".forum.service.heart.beat.notify").putExtra("reply_notice_num", 2));
        TestSupport.runPending();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID));
    }

    @Test
    public void theFeedsNewAndHotTabsListTheirTopics() throws Exception {
        // The feeds depend on who is logged in, so alice logs in before the screen is built.
        new UserServiceImpl(app).login("alice", "alice123");
        HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
        TabHost tabs = home.findViewById(android.R.id.tabhost);

        // Switching tabs lets the pager create that page; page runs pending work before it looks
        // the fragment up.
        tabs.setCurrentTab(1);
        ListView feeds = page(home, 1).findViewById(TestSupport.id("mc_forum_lv"));
        TestSupport.await(() -> TestSupport.findText(feeds, "River bridge approved") != null);
        View reply = row(feeds, "River bridge approved");
        assertNotNull(TestSupport.findText(reply, "Alice"));
        assertNotNull(TestSupport.findText(reply, "replied"));
        assertNotNull(TestSupport.findText(row(feeds, "How do I turn on no-picture mode?"), "posted"));
        // Alice follows the moderator: that follow has a row of its own, near the oldest end.
        feeds.setSelection(feeds.getCount() - 1);
        TestSupport.runPending();
        TextView followed = TestSupport.findText(feeds, "Moderator");
        // The follow row is told apart from topic rows by the id of the view that holds the name.
        assertEquals(TestSupport.id("mc_forum_follow_user_name_text"), followed.getId());
        assertNotNull(TestSupport.findText((View) followed.getParent(), "followed"));

        tabs.setCurrentTab(2);
        ListView newTopics = page(home, 2).findViewById(TestSupport.id("mc_forum_lv"));
        TestSupport.await(() -> row(newTopics, "River bridge approved") != null);
        // The newest topic of every board first; the most read first.
        assertEquals("River bridge approved", first(newTopics).getTitle());
        tabs.setCurrentTab(3);
        ListView hotTopics = page(home, 3).findViewById(TestSupport.id("mc_forum_lv"));
        // The hot list shows the title with a [Hot] prefix while the model title has none, so the
        // await matches the shown text and the assertion checks the model.
        TestSupport.await(() -> row(hotTopics, "[Hot]Welcome to the chat board") != null);
        assertEquals("Welcome to the chat board", first(hotTopics).getTitle());
        // Header count plus 1 is the second topic in the list.
        assertEquals("Favourite long reads", ((TopicModel) hotTopics.getItemAtPosition(hotTopics.getHeaderViewsCount() + 1)).getTitle());
    }

    /**
     * Runs pending work so the pager has added the fragment, then finds it by the
     * FragmentPagerAdapter tag made of android:switcher:, the pager id and the position. If no
     * fragment is found, the getView call throws.
     */
    private static View page(HomeTopicFragmentActivity home, int position) throws Exception {
        TestSupport.runPending();
        Fragment fragment = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + TestSupport.id("mc_forum_pager") + ":" + position);
        return fragment.getView();
    }

    @Test
    public void thePublishMenuOpensThePollScreenForALoggedInUser() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
        // The publish button shows the type box; choosing the poll entry hides it again and starts
        // PublishPollTopicActivity.
        home.findViewById(TestSupport.id("mc_forum_publish_btn")).performClick();
        assertEquals(View.VISIBLE, home.findViewById(TestSupport.id("mc_forum_publish_type_box")).getVisibility());
        home.findViewById(TestSupport.id("mc_forum_publish_vote_text")).performClick();
        assertEquals(View.GONE, home.findViewById(TestSupport.id("mc_forum_publish_type_box")).getVisibility());
        Intent poll = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishPollTopicActivity.class.getName(), poll.getComponent().getClassName());
    }

    private static TopicModel first(ListView list) {
        // The first data item sits after the header views.
        return (TopicModel) list.getItemAtPosition(list.getHeaderViewsCount());
    }

    /** The row of the list that shows the text. */
    static View row(ListView list, String text) {
        // Only attached children are searched, so a row scrolled off screen gives null, which is
        // the value the awaits poll on.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
