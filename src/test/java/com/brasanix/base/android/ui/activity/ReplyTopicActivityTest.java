package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReplyTopicActivityTest.NearbyGeocoder.class)
public class ReplyTopicActivityTest {

    /** Android's Geocoder here: the address of any position, then two places near it. */
    @Implements(Geocoder.class)
    public static class NearbyGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            for (String name : new String[] { "Cafe", "Museum" }) {
                Address address = new Address(Locale.UK);
                address.setAddressLine(0, "12 Lake Road");
                address.setFeatureName(name);
                found.add(address);
            }
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    private Application app;
    private PostsService posts;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        posts = new PostsServiceImpl(app);
        // What the app's splash screen leaves: the boards in the cache.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        TestSupport.logIn("bob", "bob123");
    }

    /** Opened as the topic screen opens it, for the topic (toReplyId -1) or for one of its replies. */
    private ReplyTopicActivity reply(long toReplyId) throws Exception {
        Intent intent = new Intent(app, ReplyTopicActivity.class).putExtra("boardId", 11L)
                .putExtra("boardName", "Chat").putExtra("topicId", 101L).putExtra("toReplyId", toReplyId)
                .putExtra("isQuoteTopic", true).putExtra("postsUserList", new ArrayList<UserInfoModel>());
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, intent).setup().get();
        TestSupport.runPending();
        return reply;
    }

    private static void send(ReplyTopicActivity reply, String text) throws Exception {
        ((EditText) reply.findViewById(id("mc_forum_content_edit"))).setText(text);
        int toasts = ShadowToast.shownToastCount();
        reply.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The replies of topic 101, newest first. */
    private List<ReplyModel> replies() {
        List<ReplyModel> replies = new ArrayList<ReplyModel>();
        for (PostsModel post : posts.getPostsByDesc(11, 101, 1, 20)) {
            if (post.getReply() != null) {
                replies.add(post.getReply());
            }
        }
        return replies;
    }

    @Test
    public void repliesToTheTopicAndToAReplyQuoteItAndCarryThePlace() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ReplyTopicActivity reply = reply(-1);
        TextView place = reply.findViewById(id("mc_forum_publish_location_text"));
        assertEquals("12 Lake Road", place.getText().toString());
        reply.findViewById(id("mc_forum_publish_location_box")).performClick();
        ListView nearby = reply.findViewById(id("mc_forum_poi_list"));
        assertEquals("Museum", nearby.getAdapter().getItem(1));
        nearby.performItemClick(null, 0, 0);
        assertEquals("12 Lake RoadCafe", place.getText().toString());
        send(reply, "Nice to be here");
        assertTrue(reply.isFinishing());

        send(reply(1001), "Hello Alice");
        List<ReplyModel> replies = replies();
        assertEquals("Hello Alice", replies.get(0).getReplyContent());
        assertTrue(replies.get(0).isQuote());
        assertEquals("Alice", replies.get(0).getQuoteUserName());
        assertEquals("Hello everyone!", replies.get(0).getQuoteContent());
        assertEquals("12 Lake Road", replies.get(0).getLocation());
        assertEquals("Nice to be here", replies.get(1).getReplyContent());
        assertFalse(replies.get(1).isQuote());
        assertEquals("12 Lake RoadCafe", replies.get(1).getLocation());
    }

    @Test
    public void aReplyThatFailsIsKeptAsADraftAndSentLater() throws Exception {
        ReplyTopicActivity reply = reply(-1);
        StubServer.start(); // the server starts afresh: the session is gone
        send(reply, "Sent later");
        assertFalse(reply.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please log in first."));
        reply.finish();

        new UserServiceImpl(app).logout();
        TestSupport.logIn("bob", "bob123");
        ReplyTopicActivity again = reply(-1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runPending();
        send(again, ((EditText) again.findViewById(id("mc_forum_content_edit"))).getText().toString());
        assertTrue(again.isFinishing());
        assertEquals("Sent later", replies().get(0).getReplyContent());

        ShadowAlertDialog.reset();
        reply(-1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        ReplyTopicActivity reply = reply(-1);
        send(reply, "");
        assertEquals("Write something first.", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        assertEquals(2, replies().size());
    }
}
