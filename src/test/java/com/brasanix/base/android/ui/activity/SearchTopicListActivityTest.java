/*
 * Drives the board's search box and the search results screen under Robolectric, checking the
 * extras passed between screens, the result counts, the toasts for bad keywords and when a
 * result's thumbnail bitmap is recycled. Before every test, setUp calls StubServer.start and
 * TestSupport.reset, so each test starts from the same stub data. Results arrive after an
 * activity's setup returns, so each check first waits with TestSupport.await for the list or image
 * state it reads. The second test changes topics through the service classes and then refreshes
 * the list to see the effect.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTopicListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.reset();
    }

    @Test
    public void theBoardsSearchBoxFindsTopicsByKeywordAndRefusesEmptyOrLongKeywords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Board 11 is the Chat board; the board screen is built first so the search intent checked
        // below is the one its own button sends.
        Intent board = new Intent(app, TopicListFragmentActivity.class).putExtra("boardId", 11L).putExtra("boardName", "Chat");
        TopicListFragmentActivity topics = Robolectric.buildActivity(TopicListFragmentActivity.class, board).setup().get();
        TestSupport.runPending();
        ((EditText) topics.findViewById(TestSupport.id("mc_forum_search_edit"))).setText("zebra");
        topics.findViewById(TestSupport.id("mc_forum_search_btn")).performClick();
        Intent intent = shadowOf(topics).getNextStartedActivity();
        assertEquals(11, intent.getLongExtra("boardId", 0));
        assertEquals("zebra", intent.getStringExtra("keyword"));

        // The intent the board screen started is used unchanged, so the search screen gets exactly
        // the boardId and keyword extras asserted above.
        SearchTopicListActivity search = Robolectric.buildActivity(SearchTopicListActivity.class, intent).setup().get();
        ListView list = search.findViewById(TestSupport.id("mc_forum_lv"));
        View refreshing = search.findViewById(TestSupport.id("pull_to_refresh_layout"));
        // The refresh layout going GONE is the test's sign that a load has finished, so counts are
        // read only after it; "zebra" matches nothing and gives 0.
        TestSupport.await(() -> refreshing.getVisibility() == View.GONE);
        assertEquals(0, found(list));

        // "reading" is in the text of a Chat topic and of a Help topic: the search keeps to Chat.
        EditText keyword = search.findViewById(TestSupport.id("mc_forum_search_edit"));
        keyword.setText("reading");
        search.findViewById(TestSupport.id("mc_forum_search_btn")).performClick();
        TestSupport.await(() -> refreshing.getVisibility() == View.GONE);
        assertEquals(1, found(list));
        // Header views come before the data in a ListView's adapter, so position
        // getHeaderViewsCount() is the first result row.
        assertEquals("Favourite long reads", ((TopicModel) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());

        keyword.setText("");
        search.findViewById(TestSupport.id("mc_forum_search_btn")).performClick();
        assertEquals("Enter a keyword.", ShadowToast.getTextOfLatestToast());
        // Enter in the box searches once, on its key down.
        int toasts = ShadowToast.shownToastCount();
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // With the box empty, the down and up pair must add exactly one "Enter a keyword." toast
        // over the count taken before them.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        keyword.setText("morning or evening");
        search.findViewById(TestSupport.id("mc_forum_search_btn")).performClick();
        // "morning or evening" has 18 characters, over the limit of 10 that the toast names.
        assertEquals("A keyword has at most 10 characters.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureGoneFromTheResultsIsFreedByTheNextRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SearchTopicListActivity.class).putExtra("boardId", 11L).putExtra("keyword", "reading");
        SearchTopicListActivity search = Robolectric.buildActivity(SearchTopicListActivity.class, intent).setup().get();
        PullToRefreshListView list = search.findViewById(TestSupport.id("mc_forum_lv"));
        // Waits for one result and for a second laid-out child; child 1 is then read as that
        // result's row, with child 0 ahead of it.
        TestSupport.await(() -> found(list) == 1 && list.getChildCount() > 1);
        ImageView picture = list.getChildAt(1).findViewById(TestSupport.id("mc_forum_thumbnail_img"));
        TestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();

        new UserServiceImpl(app).login("alice", "alice123");
        PostsServiceImpl posts = new PostsServiceImpl(app);
        // A null return is read as success for both calls; topic 102 is the "Favourite long reads"
        // result whose thumbnail is held.
        assertNull(posts.publishTopic(11, "Reading list", "[{\"type\":0,\"infor\":\"Still reading\"}]", 0, 0, null, 0));
        assertNull(posts.deleteTopic(11, 102));
        list.onRefresh();
        TestSupport.await(() -> "Reading list".equals(((TopicModel) list.getItemAtPosition(1)).getTitle()));
        // The first refresh after the deletion already shows the new topic, yet the old bitmap is
        // not recycled until the refresh after that.
        assertFalse(bitmap.isRecycled());
        list.onRefresh();
        TestSupport.await(bitmap::isRecycled);
    }

    /**
     * Adapter count less headers and footers: with 1 header, 1 footer and 3 adapter items, found
     * returns 1.
     */
    private static int found(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
