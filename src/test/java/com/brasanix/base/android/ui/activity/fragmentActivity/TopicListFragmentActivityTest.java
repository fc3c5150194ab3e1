/*
 * Walks the board topic list through paging, its sort choices and its two ways out, against a stub
 * server reseeded with a larger Chat board. setUp reads the seed file, adds 20 topics to board 11
 * and resets the server with the result before TestSupport.reset. count and topic skip the
 * ListView's header and footer views, so counts and indexes refer to list items only. The second
 * page's checks rely on paging replacing the list rather than appending to it.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ForumApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The Chat board with 20 old topics more: 24 topics, two pages.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.SEED)), StandardCharsets.UTF_8));
        JSONArray topics = seed.getJSONObject("forum").getJSONArray("topics");
        for (int i = 1; i <= 20; i++) {
            // Topics 501 to 520 all belong to user 5 and have empty content. Their create_time
            // grows with i, so Old question 20 is the newest and Old question 1 the oldest.
            topics.put(new JSONObject().put("topic_id", 500 + i).put("board_id", 11).put("user_id", 5)
                    .put("title", "Old question " + i).put("content", new JSONArray()).put("create_time", 1700000000000L + i));
        }
        // reset replaces the server's data with the modified seed for this test.
        StubServer.start().api(ForumApi.class).reset(seed);
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theListPagesSwitchesBetweenItsListsAndOpensTopicsAndThePublishScreen() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        Intent intent = new Intent(app, TopicListFragmentActivity.class).putExtra("boardId", 11L).putExtra("boardName", "Chat");
        TopicListFragmentActivity activity = Robolectric.buildActivity(TopicListFragmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(TestSupport.id("mc_forum_lv"));
        // Page 1: the announcements, then the stuck topic first.
        TestSupport.await(() -> count(list) > 0);
        // Page 1 holds 22 items, announcements included. So the second page starts at Old question
        // 4 and ends at Old question 1, at indexes 0 to 3, newest first.
        assertEquals(22, count(list));
        assertEquals("Be kind in the chat board", topic(list, 0).getTitle());
        assertEquals("Maintenance on Sunday night", topic(list, 1).getTitle());
        assertEquals("Welcome to the chat board", topic(list, 2).getTitle());

        activity.findViewById(TestSupport.id("mc_forum_next_page_btn")).performClick();
        TestSupport.await(() -> topic(list, 0).getTitle().equals("Old question 4"));
        assertEquals("Old question 1", topic(list, 3).getTitle());

        // Each pair is a list choice's view id and the title expected first once that list has
        // loaded.
        String[][] lists = {{"mc_forum_essence_posts_text", "Favourite long reads"},
            {"mc_forum_hot_posts_text", "Welcome to the chat board"},
            {"mc_forum_posts_time_text", "Poll: morning or evening news?"},
            {"mc_forum_all_posts_text", "Be kind in the chat board"}};
        for (String[] shown : lists) {
            activity.findViewById(TestSupport.id("mc_forum_board_name_layout")).performClick();
            activity.findViewById(TestSupport.id(shown[0])).performClick();
            // The wait compares the first title as well as the count, so it does not pass on the
            // previous list's content. The all-posts choice brings back page 1's first item.
            TestSupport.await(() -> count(list) > 0 && topic(list, 0).getTitle().equals(shown[1]));
        }

        // The row is found by the title as displayed, "[Hot]" prefix included, using the row
        // finder from HomeTopicFragmentActivityTest.
        HomeTopicFragmentActivityTest.row(list, "[Hot]Welcome to the chat board").performClick();
        Intent posts = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
        // Topic 101 is the topic behind that row; the board's name is passed on to the posts
        // screen as well.
        assertEquals(101, posts.getLongExtra("topicId", 0));
        assertEquals("Chat", posts.getStringExtra("boardName"));

        activity.findViewById(TestSupport.id("mc_forum_publish_btn")).performClick();
        // The publish button is clicked first and then the text entry, and it is the second click
        // that starts the publish screen with board 11.
        activity.findViewById(TestSupport.id("mc_forum_publish_text")).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishTopicActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(11, publish.getLongExtra("boardId", 0));
    }

    private static int count(ListView list) {
        // For example, an adapter count of 24 with one header and one footer gives 22 items.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TopicModel topic(ListView list, int index) {
        // The header count is added because adapter positions include the header views.
        return (TopicModel) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }
}
