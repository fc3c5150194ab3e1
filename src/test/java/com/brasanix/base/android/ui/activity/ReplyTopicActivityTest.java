/*
 * Tests the reply screen reached from topic 101: quoting a reply, attaching a place from the
 * device location, keeping a failed reply as a draft, and refusing empty text. NearbyGeocoder
 * replaces Android's Geocoder through @Config, so any position resolves to one street line with
 * two named places. setUp logs in, opens the topic with hand-made extras and waits for its text.
 * reply() then clicks a row's button and builds ReplyTopicActivity from the Intent that click
 * started. send fills in the text and waits for a new toast, which every outcome here shows.
 * replies() reads the stored replies back through PostsService.
 */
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
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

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
            // Both addresses share the street line and differ only in feature name, which the
            // reply screen appends when a place is picked.
            List<Address> found = new ArrayList<Address>();
            for (String name : new String[] { "Cafe", "Museum" }) {
                Address address = new Address(Locale.UK);
                address.setAddressLine(0, "12 Lake Road");
                address.setFeatureName(name);
                found.add(address);
            }
            // Never returns more than maxResults; with maxResults 1, only Cafe comes back.
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    private Application app;
    private PostsService posts;
    private PostsActivity topic;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        posts = new PostsServiceImpl(app);
        TestSupport.logIn("alice", "alice123");
        Intent intent = new Intent(app, PostsActivity.class).putExtra("boardId", 11L).putExtra("boardName", "Chat")
                .putExtra("topicId", 101L).putExtra("topicUserId", 1L).putExtra("close", 1);
        topic = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        TestSupport.await(() -> shown("Hi Alice."));
    }

    /** Whether the topic screen shows the text. */
    private boolean shown(String text) {
        return TestSupport.findText(topic.getWindow().getDecorView(), text) != null;
    }

    /**
     * The reply screen, started with the Intent that the reply button of the topic screen's row (0
     * the topic, then its replies newest first) builds.
     */
    private ReplyTopicActivity reply(int row, String button) throws Exception {
        ((ListView) topic.findViewById(id("mc_forum_posts_list_view"))).getChildAt(row).findViewById(id(button)).performClick();
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        TestSupport.runPending();
        return reply;
    }

    private ReplyTopicActivity reply() throws Exception {
        return reply(0, "mc_forum_topic_reply_btn");
    }

    private static void send(ReplyTopicActivity reply, String text) throws Exception {
        ((EditText) reply.findViewById(id("mc_forum_content_edit"))).setText(text);
        // Counting toasts before the click lets the wait succeed on any new toast, even one that
        // repeats the last text.
        int toasts = ShadowToast.shownToastCount();
        reply.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The replies of topic 101, newest first. */
    private List<ReplyModel> replies() {
        List<ReplyModel> replies = new ArrayList<ReplyModel>();
        for (PostsModel post : posts.getPostsByDesc(11, 101, 1, 20)) {
            // Entries without a reply are left out, so the list holds only replies.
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
        // The reply screen reads this last known GPS fix for its place.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Row 1 is the newest reply, and its own reply button opens a reply that quotes it.
        ReplyTopicActivity quote = reply(1, "mc_forum_reply_reply_btn");
        send(quote, "Thanks Bob");
        assertTrue(quote.isFinishing());

        ReplyTopicActivity reply = reply();
        TextView place = reply.findViewById(id("mc_forum_publish_location_text"));
        // Until a nearby place is chosen, only the street line shows.
        assertEquals("12 Lake Road", place.getText().toString());
        reply.findViewById(id("mc_forum_publish_location_box")).performClick();
        ListView nearby = reply.findViewById(id("mc_forum_poi_list"));
        assertEquals("Museum", nearby.getAdapter().getItem(1));
        nearby.performItemClick(null, 0, 0);
        // Choosing a place appends its name directly to the street line, with no separator.
        assertEquals("12 Lake RoadCafe", place.getText().toString());
        send(reply, "Nice to be here");
        assertTrue(reply.isFinishing());
        TestSupport.await(() -> shown("Nice to be here") && shown("12 Lake RoadCafe"));

        List<ReplyModel> replies = replies();
        // Newest first: index 0 is the plain reply and index 1 the quoting one. The quoting reply
        // stored only the street line because no place was picked for it.
        assertFalse(replies.get(0).isQuote());
        assertEquals("Thanks Bob", replies.get(1).getReplyContent());
        assertTrue(replies.get(1).isQuote());
        assertEquals("Bob", replies.get(1).getQuoteUserName());
        assertEquals("Hi Alice.", replies.get(1).getQuoteContent());
        assertEquals("12 Lake Road", replies.get(1).getLocation());
    }

    @Test
    public void aReplyThatFailsIsKeptAsADraftAndSentLater() throws Exception {
        ReplyTopicActivity reply = reply();
        StubServer.start(); // the server starts afresh: the session is gone
        send(reply, "Sent later");
        // A failed send keeps the screen open and shows the login toast.
        assertFalse(reply.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please log in first."));
        reply.finish();

        new UserServiceImpl(app).logout();
        TestSupport.logIn("alice", "alice123");
        ReplyTopicActivity again = reply();
        // Reopening the reply screen offers the saved draft in a dialog. Accepting it fills the
        // content field, whose text is then sent unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runPending();
        send(again, ((EditText) again.findViewById(id("mc_forum_content_edit"))).getText().toString());
        assertTrue(again.isFinishing());
        assertEquals("Sent later", replies().get(0).getReplyContent());

        // With the dialog record cleared, the null check shows that no draft dialog appears after
        // a successful send.
        ShadowAlertDialog.reset();
        reply();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        ReplyTopicActivity reply = reply();
        send(reply, "");
        assertEquals("Write something first.", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        // The reply count stays at 2, so nothing was posted.
        assertEquals(2, replies().size());
    }
}
