/*
 * Covers publishing from a board's topic list: a text topic with a face and a picked photo, a
 * poll, a moderator's announcement, and forwarding a topic to another board. Each test opens
 * TopicListFragmentActivity, waits for real rows, and opens the publish box. It then builds the
 * publish screen from the exact Intent the list started. After sending, it waits for that screen
 * to finish, reopens the list, and reads the new topic from the list items. The topic's content
 * blocks are read through PostsService, and the ForumApi handle checks the server directly.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.await;
import static com.pelmevex.android.TestSupport.findText;
import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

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
        // The ForumApi handle lets a test ask the server directly whether an uploaded file exists.
        forum = StubServer.start().api(ForumApi.class);
        app = RuntimeEnvironment.getApplication();
        posts = new PostsServiceImpl(app);
    }

    /** The board's topic list screen once its first page shows. */
    private TopicListFragmentActivity list(long boardId, String boardName) throws Exception {
        Intent intent = new Intent(app, TopicListFragmentActivity.class).putExtra("boardId", boardId)
                .putExtra("boardName", boardName);
        TopicListFragmentActivity list = Robolectric.buildActivity(TopicListFragmentActivity.class, intent).setup().get();
        ListView rows = list.findViewById(id("mc_forum_lv"));
        // Header and footer views count in the adapter, so the list has loaded only once the count
        // exceeds them.
        await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return list;
    }

    /** The position in the list of its first topic, after the announcements. */
    private static int firstTopic(TopicListFragmentActivity list) {
        ListView rows = list.findViewById(id("mc_forum_lv"));
        // Adapter positions include the header views, so the scan starts after them; announcements
        // come before the first topic.
        int position = rows.getHeaderViewsCount();
        while (rows.getItemAtPosition(position) instanceof AnnoModel) {
            position++;
        }
        return position;
    }

    private static TopicModel topic(TopicListFragmentActivity list, int position) {
        return (TopicModel) ((ListView) list.findViewById(id("mc_forum_lv"))).getItemAtPosition(position);
    }

    /** The publish screen of the list's publish box entry, started with the Intent the list builds. */
    private static <T extends Activity> T publish(TopicListFragmentActivity list, String entry, Class<T> type) throws Exception {
        // The publish button opens a box whose entries start the text, poll or announcement
        // screen. The entry click only records the started Intent, so the test builds that
        // activity itself.
        list.findViewById(id("mc_forum_publish_btn")).performClick();
        list.findViewById(id(entry)).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T publish = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the new screen's start-up work run before any field is filled.
        TestSupport.runPending();
        return publish;
    }

    private static void type(Activity activity, String view, String text) {
        ((EditText) activity.findViewById(id(view))).setText(text);
    }

    private static void send(Activity publish) throws Exception {
        publish.findViewById(id("mc_forum_public_btn")).performClick();
        // The publish screen finishes itself after a successful send, so isFinishing serves as the
        // completion signal.
        await(publish::isFinishing);
    }

    @Test
    public void aTopicWithAFaceAndAPhotoHeadsItsBoardWithItsPicture() throws Exception {
        TestSupport.logIn("alice", "alice123");
        PublishTopicActivity publish = publish(list(12, "Help"), "mc_forum_publish_text", PublishTopicActivity.class);
        type(publish, "mc_forum_title_edit", "My garden");
        EditText content = publish.findViewById(id("mc_forum_content_edit"));
        // Clicking the content field first makes it the field the face and photo go into.
        content.performClick();
        content.append("Look ");
        publish.findViewById(id("mc_forum_choose_face")).performClick();
        TestSupport.runPending();
        // The first page of the face pager is a grid. Its item 0 is the face saved as [face6] in
        // the topic text.
        GridView faces = (GridView) ((ViewPager) publish.findViewById(id("mc_forum_face_pager"))).getChildAt(0);
        faces.performItemClick(null, 0, 0);

        publish.findViewById(id("mc_forum_take_picture")).performClick();
        // Item 1 of the picture dialog picks from the gallery, as the ACTION_GET_CONTENT check
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 80 by 60 PNG is registered under the content URI, so the screen can read the picked
        // photo through the content resolver.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Confirms the photo. The upload then finishes asynchronously and writes the returned
        // path, which contains upload/, into the content.
        publish.findViewById(id("sure_btn")).performClick();
        await(() -> content.getText().toString().contains("upload/"));
        send(publish);

        TopicListFragmentActivity list = list(12, "Help");
        TopicModel topic = topic(list, firstTopic(list));
        assertEquals("My garden", topic.getTitle());
        // The picture path names a file the server holds, and the body's second block is that same
        // path. So the photo both heads the list row and appears in the body.
        assertNotNull(forum.upload(topic.getPicPath()));
        List<TopicContentModel> blocks = posts.getTopicContent(12L, topic.getTopicId(), 0);
        // The face is stored as its code inside the text block, and a newline ends that block
        // before the image block.
        assertEquals("Look [face6]\n", blocks.get(0).getInfor());
        assertEquals(topic.getPicPath(), blocks.get(1).getInfor());
    }

    @Test
    public void aPollWithTwoChoicesCanBeVoted() throws Exception {
        TestSupport.logIn("alice", "alice123");
        PublishPollTopicActivity publish = publish(list(13, "Feedback"), "mc_forum_publish_vote_text",
                PublishPollTopicActivity.class);
        type(publish, "mc_forum_title_edit", "Dark mode?");
        type(publish, "mc_forum_content_edit", "Should the app have one?");
        LinearLayout choices = publish.findViewById(id("mc_forum_publish_vote_box"));
        // A new poll screen starts with two choice rows, so no row needs adding for a two-choice
        // poll.
        assertEquals(2, choices.getChildCount());
        ((EditText) choices.getChildAt(0).findViewById(id("mc_forum_publish_vote_conent_edit"))).setText("Yes");
        ((EditText) choices.getChildAt(1).findViewById(id("mc_forum_publish_vote_conent_edit"))).setText("No");
        send(publish);

        TopicListFragmentActivity list = list(13, "Feedback");
        ListView rows = list.findViewById(id("mc_forum_lv"));
        // getChildAt takes view positions, so the first visible position is subtracted from the
        // adapter position.
        rows.getChildAt(firstTopic(list) - rows.getFirstVisiblePosition()).performClick();
        // The row click only records an Intent; the topic screen is built from that Intent.
        PostsActivity topic = Robolectric.buildActivity(PostsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View decor = topic.getWindow().getDecorView();
        await(() -> findText(decor, "2. No") != null);
        ((View) findText(decor, "2. No").getParent()).performClick();
        View submit = decor.findViewById(id("mc_froum_poll_submit_btn"));
        submit.performClick();
        await(() -> submit.getVisibility() == View.GONE);
        // The only vote went to No, giving it 1 vote and 100%.
        assertNotNull(findText(decor, "1 votes, 100%"));
    }

    @Test
    public void aModeratorAnnouncesInHisBoardWhileAMemberIsNotOfferedIt() throws Exception {
        TestSupport.logIn("alice", "alice123");
        TopicListFragmentActivity member = list(12, "Help");
        member.findViewById(id("mc_forum_publish_btn")).performClick();
        // In a member's publish box the announcement entry is hidden.
        assertEquals(View.GONE, member.findViewById(id("mc_forum_publish_announce_text")).getVisibility());

        new UserServiceImpl(app).logout();
        TestSupport.logIn("mod", "mod123");
        PublishAnnounceActivity announce = publish(list(12, "Help"), "mc_forum_publish_announce_text",
                PublishAnnounceActivity.class);
        type(announce, "mc_forum_title_edit", "Search before you ask");
        type(announce, "mc_forum_content_edit", "Most questions have an answer already.");
        send(announce);
        TopicListFragmentActivity list = list(12, "Help");
        List<String> annos = new ArrayList<String>();
        // Announcements come before the first topic, so every position before it is scanned. The
        // instanceof check skips any non-announcement item in that range.
        for (int i = 0; i < firstTopic(list); i++) {
            if (topic(list, i) instanceof AnnoModel) {
                annos.add(topic(list, i).getTitle() + " by " + ((AnnoModel) topic(list, i)).getAuthor());
            }
        }
        // The announcement that was already there stays first, and the new one follows with the
        // moderator's name.
        assertEquals("[Maintenance on Sunday night by Root, Search before you ask by Moderator]", annos.toString());
    }

    @Test
    public void aTopicIsForwardedToAnotherBoard() throws Exception {
        TestSupport.logIn("bob", "bob123");
        // The extras are set by hand here; close carries the topic status, where 1 means open.
        Intent intent = new Intent(app, PostsActivity.class).putExtra("boardId", 11L).putExtra("boardName", "Chat")
                .putExtra("topicId", 101L).putExtra("topicUserId", 1L).putExtra("close", 1);
        PostsActivity topic = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        await(() -> findText(topic.getWindow().getDecorView(), "Hi Alice.") != null);
        topic.findViewById(id("mc_forum_topic_more_btn")).performClick();
        // Item 0 of the topic menu is Forward.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.runPending();
        RepostTopicActivity repost = Robolectric.buildActivity(RepostTopicActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        TestSupport.runPending();
        // The forward screen takes its title from the forwarded topic.
        assertEquals("Welcome to the chat board", ((EditText) repost.findViewById(id("mc_forum_title_edit"))).getText().toString());
        repost.findViewById(id("mc_forum_publish_board_edit")).performClick();
        ListView boards = repost.findViewById(id("mc_forum_board_lv"));
        // The board list loads asynchronously, and its items are board names as Strings.
        await(() -> boards.getAdapter() != null);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < boards.getAdapter().getCount(); i++) {
            names.add((String) boards.getAdapter().getItem(i));
        }
        // The topic's own board is left out of the targets.
        assertFalse(names.contains("Chat"));
        boards.performItemClick(null, names.indexOf("Travel"), 0);
        type(repost, "mc_forum_content_edit", "Worth a read before your trip.");
        send(repost);

        TopicListFragmentActivity list = list(21, "Travel");
        TopicModel forwarded = topic(list, firstTopic(list));
        assertEquals("Welcome to the chat board", forwarded.getTitle());
        // The forwarded topic's first block carries the source topic's board and writer names.
        RepostTopicModel original = posts.getTopicContent(21L, forwarded.getTopicId(), 0).get(0).getRepostTopicModel();
        assertEquals("Chat", original.getBoardName());
        assertEquals("Root", original.getNickName());
    }
}
