package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

    private Application app;
    private ForumApi forum;
    private PostsService posts;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        forum = StubServer.start().api(ForumApi.class);
        app = RuntimeEnvironment.getApplication();
        posts = new PostsServiceImpl(app);
        // What the app's splash screen leaves: the boards in the cache.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
    }

    /** Opened as a board's topic list opens it. */
    private <T extends Activity> T open(Class<T> type, long boardId, String boardName) throws Exception {
        Intent intent = new Intent(app, type).putExtra("boardId", boardId).putExtra("boardName", boardName);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.runPending();
        return activity;
    }

    private static void type(Activity activity, String view, String text) {
        ((EditText) activity.findViewById(id(view))).setText(text);
    }

    /** The first topic of the board's list, after its announcements. */
    private TopicModel firstTopic(long boardId) {
        for (TopicModel topic : posts.getTopicList(boardId, 1, 20)) {
            if (!(topic instanceof AnnoModel)) {
                return topic;
            }
        }
        return null;
    }

    @Test
    public void aTopicWithAFaceAndAPhotoHeadsItsBoardWithItsPicture() throws Exception {
        TestSupport.logIn("alice", "alice123");
        PublishTopicActivity publish = open(PublishTopicActivity.class, 12, "Help");
        type(publish, "mc_forum_title_edit", "My garden");
        EditText content = publish.findViewById(id("mc_forum_content_edit"));
        content.performClick();
        // Robolectric reports no focused view of its own.
        shadowOf(publish).setCurrentFocus(content);
        content.append("Look ");
        publish.findViewById(id("mc_forum_choose_face")).performClick();
        TestSupport.runPending();
        GridView faces = (GridView) ((ViewPager) publish.findViewById(id("mc_forum_face_pager"))).getChildAt(0);
        faces.performItemClick(null, 0, 0);

        publish.findViewById(id("mc_forum_take_picture")).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        publish.findViewById(id("sure_btn")).performClick();
        TestSupport.await(() -> content.getText().toString().contains("upload/"));
        publish.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(publish::isFinishing);

        TopicModel topic = firstTopic(12);
        assertEquals("My garden", topic.getTitle());
        assertNotNull(forum.upload(topic.getPicPath()));
        List<TopicContentModel> blocks = posts.getTopicContent(12L, topic.getTopicId(), 0);
        assertEquals("Look [face6]\n", blocks.get(0).getInfor());
        assertEquals(1, blocks.get(1).getType());
    }

    @Test
    public void aPollWithTwoChoicesCanBeVoted() throws Exception {
        TestSupport.logIn("alice", "alice123");
        PublishPollTopicActivity publish = open(PublishPollTopicActivity.class, 13, "Feedback");
        type(publish, "mc_forum_title_edit", "Dark mode?");
        type(publish, "mc_forum_content_edit", "Should the app have one?");
        LinearLayout choices = publish.findViewById(id("mc_forum_publish_vote_box"));
        assertEquals(2, choices.getChildCount());
        ((EditText) choices.getChildAt(0).findViewById(id("mc_forum_publish_vote_conent_edit"))).setText("Yes");
        ((EditText) choices.getChildAt(1).findViewById(id("mc_forum_publish_vote_conent_edit"))).setText("No");
        publish.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(publish::isFinishing);

        TopicModel poll = firstTopic(13);
        assertEquals("Dark mode?", poll.getTitle());
        assertEquals(1, poll.getType());
        List<PollItemModel> counts = posts.getUserPolls(13, poll.getTopicId(), 2);
        assertEquals("No", counts.get(1).getPollName());
        assertEquals(1, counts.get(1).getTotalNum());
        assertEquals(0, counts.get(0).getTotalNum());
    }

    /** The topic list and the forum home offer the announcement to a board's moderators and admins only. */
    private boolean offeredAnnouncement(long boardId) {
        UserService users = new UserServiceImpl(app);
        return new ModeratorServiceImpl(app).BoardPermission(boardId, users.getLoginUserId()) || users.currentUserIsAdmin();
    }

    @Test
    public void aModeratorAnnouncesInHisBoardWhileAMemberIsNotOfferedIt() throws Exception {
        TestSupport.logIn("alice", "alice123");
        assertFalse(offeredAnnouncement(12));
        PublishAnnounceActivity member = open(PublishAnnounceActivity.class, 12, "Help");
        type(member, "mc_forum_title_edit", "Free pizza");
        type(member, "mc_forum_content_edit", "Not really.");
        int toasts = ShadowToast.shownToastCount();
        member.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You may not do this."));

        new UserServiceImpl(app).logout();
        TestSupport.logIn("mod", "mod123");
        assertTrue(offeredAnnouncement(12));
        PublishAnnounceActivity announce = open(PublishAnnounceActivity.class, 12, "Help");
        type(announce, "mc_forum_title_edit", "Search before you ask");
        type(announce, "mc_forum_content_edit", "Most questions have an answer already.");
        announce.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(announce::isFinishing);
        List<String> annos = new ArrayList<String>();
        for (TopicModel topic : posts.getTopicList(12, 1, 20)) {
            if (topic instanceof AnnoModel) {
                annos.add(topic.getTitle() + " by " + ((AnnoModel) topic).getAuthor());
            }
        }
        assertTrue(annos.toString(), annos.contains("Search before you ask by Moderator"));
        assertFalse(annos.toString().contains("Free pizza"));
    }

    @Test
    public void aTopicIsForwardedToAnotherBoard() throws Exception {
        TestSupport.logIn("bob", "bob123");
        TopicModel welcome = firstTopic(11);
        Intent intent = new Intent(app, RepostTopicActivity.class).putExtra("topicModel", welcome)
                .putExtra("boardName", "Chat").putExtra("repostBoardId", 11L);
        RepostTopicActivity repost = Robolectric.buildActivity(RepostTopicActivity.class, intent).setup().get();
        TestSupport.runPending();
        assertEquals("Welcome to the chat board", ((EditText) repost.findViewById(id("mc_forum_title_edit"))).getText().toString());
        repost.findViewById(id("mc_forum_publish_board_edit")).performClick();
        ListView boards = repost.findViewById(id("mc_forum_board_lv"));
        TestSupport.await(() -> boards.getAdapter() != null);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < boards.getAdapter().getCount(); i++) {
            names.add((String) boards.getAdapter().getItem(i));
        }
        assertFalse(names.contains("Chat"));
        boards.performItemClick(null, names.indexOf("Travel"), 0);
        type(repost, "mc_forum_content_edit", "Worth a read before your trip.");
        repost.findViewById(id("mc_forum_public_btn")).performClick();
        TestSupport.await(repost::isFinishing);

        TopicModel forwarded = firstTopic(21);
        assertEquals("Welcome to the chat board", forwarded.getTitle());
        RepostTopicModel original = posts.getTopicContent(21L, forwarded.getTopicId(), 0).get(0).getRepostTopicModel();
        assertEquals("Chat", original.getBoardName());
        assertEquals("Root", original.getNickName());
    }
}
