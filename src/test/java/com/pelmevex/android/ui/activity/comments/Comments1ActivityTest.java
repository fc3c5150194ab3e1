/*
 * Checks the comments screen of a style 2 article. `setUp` opens the headlines, logs in, opens the
 * first article and presses its replies button, keeping the intent that press started.
 * `openComments()` builds the comments screen from that intent, and `rows` gives direct access to
 * the list's items. The tests check that a reply written elsewhere appears with the new count
 * handed back to the article, and that a reply to a comment is stored with its quote.
 */
package com.pelmevex.android.ui.activity.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.detail.Detail1ReplyActivity;
import com.pelmevex.android.ui.activity.detail.Detail2FragmentActivity;
import com.pelmevex.android.ui.activity.detail.DetailFragmentActivityTest;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Comments1ActivityTest {

    /**
     * Set in `setUp` and shared by every test.
     */
    private Application app;
    private Detail2FragmentActivity detail;
    private Intent intent;
    private Comments1Activity comments;
    /**
     * The adapter inside the header wrapper, so counts and positions cover only the comments.
     */
    private Adapter rows;

    /** Alice on the first article in style 2 opens its comments. */
    @Before
    public void setUp() throws Exception {
        // The headlines are opened before the login, and the login must come before the article is
        // opened.
        DetailFragmentActivityTest.openHeadlines();
        app = RuntimeEnvironment.getApplication();
        new UserServiceImpl(app).login("alice", "alice123");
        detail = DetailFragmentActivityTest.open(Detail2FragmentActivity.class, 0, "detail2");
        detail.findViewById(TestSupport.id("detail2_replies_btn")).performClick();
        // The started intent is kept for two uses: building the comments screen, and matching the
        // result that is handed back to the article.
        intent = shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Builds the screen only when a test calls it, so a test can first change the server's
     * replies.
     */
    private void openComments() throws Exception {
        comments = Robolectric.buildActivity(Comments1Activity.class, intent).setup().get();
        PullToRefreshListView list = comments.findViewById(TestSupport.id("comments_listview"));
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theCommentsAreListedAndTheirNumberHandedBack() throws Exception {
        // The article shows 3 comments before the test adds a reply.
        assertEquals("3", DetailFragmentActivityTest.text(detail, "detail2_replies"));
        // The extra reply is written through the service before the list opens, and the test
        // expects null back.
        assertNull(new PostsServiceImpl(app).replyTopic(1, 201, "[{\"type\":0,\"infor\":\"Late news\"}]", null, -1, false, -1));
        openComments();
        // Four rows once loaded, with the new reply first at position 0.
        TestSupport.await(() -> rows.getCount() == 4);
        assertEquals("Late news", ((ReplyModel) rows.getItem(0)).getReplyContent());

        comments.finish();
        // Finishing the comments screen sets `RESULT_OK`. Feeding its result intent back to the
        // article raises the shown count from 3 to 4.
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("4", DetailFragmentActivityTest.text(detail, "detail2_replies"));
    }

    @Test
    public void aReplyToACommentIsStoredAndListedWithItsQuote() throws Exception {
        openComments();
        TestSupport.await(() -> rows.getCount() == 3);
        // Builds the first row's view directly to reach its reply button. The reply screen must
        // then get that comment's post id, 1007.
        rows.getView(0, null, null).findViewById(TestSupport.id("comments_reply_item_btn")).performClick();
        Intent replyIntent = shadowOf(comments).getNextStartedActivity();
        assertEquals(1007, replyIntent.getLongExtra("replyPostsId", 0));
        Detail1ReplyActivity reply = Robolectric.buildActivity(Detail1ReplyActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(TestSupport.id("detail1_reply_text"))).setText("Can't wait");
        reply.findViewById(TestSupport.id("detail1_reply_send_btn")).performClick();
        // The test waits for the reply screen to finish, so that the reply is stored before the
        // list reloads.
        TestSupport.await(reply::isFinishing);

        // Pulling the list down loads it again.
        ((PullToRefreshListView) comments.findViewById(TestSupport.id("comments_listview"))).onRefresh();
        TestSupport.await(() -> rows.getCount() == 4);
        ReplyModel written = (ReplyModel) rows.getItem(0);
        assertEquals("Can't wait", written.getReplyContent());
        // The new reply comes first, and it is marked as a quote with the text of the comment it
        // answered.
        assertTrue(written.isQuote());
        assertEquals("The bridge opens next month.", written.getQuoteContent());
    }
}
