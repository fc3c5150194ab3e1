/*
 * Drives the comment flow of the first detail style against the stub server. It loads the boards
 * and article list that the detail screens expect, logs in, and opens an article. It follows the
 * replies button into the reply screen, checks that an empty send is refused with a toast, and
 * then sends a text. Finally it hands the reply screen's result back to the article by hand and
 * checks that the comments page lists the new comment and that the reply counter reads 1.
 */
package com.pelmevex.android.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.detail.adapter.Detail1FragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Detail1ReplyActivityTest {

    @Test
    public void aCommentIsStoredAndListedAndAnEmptyOneRefused() throws Exception {
        DetailFragmentActivityTest.openHeadlines();
        Application app = RuntimeEnvironment.getApplication();
        // The comment is sent as this user; the forum server answers not_login to a reply request
        // that carries no session token.
        new UserServiceImpl(app).login("alice", "alice123");
        Detail1FragmentActivity detail = DetailFragmentActivityTest.open(Detail1FragmentActivity.class, 1, "detail1");
        detail.findViewById(TestSupport.id("detail1_replies_btn")).performClick();
        // Robolectric records started activities without launching them, so the reply screen is
        // built by hand from the intent the button produced.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Detail1ReplyActivity reply = Robolectric.buildActivity(Detail1ReplyActivity.class, intent).setup().get();

        reply.findViewById(TestSupport.id("detail1_reply_send_btn")).performClick();
        assertEquals("Write something first.", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(TestSupport.id("detail1_reply_text"))).setText("Nice article");
        reply.findViewById(TestSupport.id("detail1_reply_send_btn")).performClick();
        // The screen closes itself only once the reply has been stored, which happens after the
        // click returns, so the test polls for that.
        TestSupport.await(reply::isFinishing);

        // Robolectric does not pass the reply screen's result back on its own; its result code and
        // data are given to the article screen as onActivityResult would get them.
        shadowOf(detail).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        ViewPager pager = detail.findViewById(TestSupport.id("detail1_pager"));
        // Item 1 of the pager is the comments page. Its list has header or footer views, so the
        // rows are read from the adapter that HeaderViewListAdapter wraps.
        ListView comments = ((Detail1FragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(TestSupport.id("detail1_listview"));
        Adapter rows = ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
        TestSupport.await(() -> rows.getCount() == 1);
        assertEquals("Nice article", ((ReplyModel) rows.getItem(0)).getReplyContent());
        assertEquals("1", DetailFragmentActivityTest.text(detail, "detail1_replies"));
    }
}
