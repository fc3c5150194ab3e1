/*
 * Exercises the topic screen, PostsActivity, against the local server. It covers paging replies,
 * voting, favouriting, deleting, moderator actions, reporting, following, and opening a picture
 * and an audio block. Each test logs in through UserServiceImpl, opens a topic with the extras a
 * board-list row would send, and waits for the title to appear. It then clicks row views and menu
 * items, using choose and confirm to let the dialog's work run. Results are read back through the
 * service classes as well as from the screen.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.await;
import static com.pelmevex.android.TestSupport.findText;
import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.service.MediaService;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PostsActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void login(String name) {
        // Passwords follow the pattern of the name plus 123. login returns null on success, so any
        // returned value is the error that failed the test.
        assertNull(new UserServiceImpl(app).login(name, name + "123"));
    }

    /** The topic as its board's list shows it now. */
    private TopicModel topic(long boardId, long topicId) {
        for (TopicModel topic : new PostsServiceImpl(app).getTopicList(boardId, 1, 20)) {
            // Announcements are also TopicModel instances in the list, so they are skipped and
            // only a real topic matches. Null means the topic is not among the first 20 entries.
            if (topic.getTopicId() == topicId && !(topic instanceof AnnoModel)) {
                return topic;
            }
        }
        return null;
    }

    /** Opens the topic with the Intent a topic row of its board's list builds. */
    private PostsActivity open(long boardId, long topicId) throws Exception {
        // If the topic is not on the first page, topic() returns null and the next line throws.
        TopicModel topic = topic(boardId, topicId);
        Intent intent = new Intent(app, PostsActivity.class);
        intent.putExtra("boardId", topic.getBoardId());
        intent.putExtra("boardName", "Board");
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("topicUserId", topic.getUserId());
        intent.putExtra("baseUrl", topic.getBaseUrl());
        intent.putExtra("thumbnailImageUrl", topic.getPicPath());
        intent.putExtra("type", topic.getType());
        intent.putExtra("topic_stick", topic.getTop());
        intent.putExtra("topic_essence", topic.getEssence());
        intent.putExtra("close", topic.getStatus());
        final PostsActivity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        // setup() returns before the content has loaded. Waiting for the title keeps later row
        // lookups from seeing an empty list.
        await(() -> findText(decor(posts), topic.getTitle()) != null);
        return posts;
    }

    private static View decor(PostsActivity posts) {
        // Searching from the decor view covers the whole window, not only the list.
        return posts.getWindow().getDecorView();
    }

    /** The shown row at the position: 0 the topic on page 1, then the replies, newest first. */
    private static View row(PostsActivity posts, int position) {
        // getChildAt counts laid-out children, so a position matches the adapter position only
        // while the list is scrolled to the top.
        return ((ListView) posts.findViewById(id("mc_forum_posts_list_view"))).getChildAt(position);
    }

    private static List<String> items() {
        List<String> items = new ArrayList<String>();
        // This reads whichever alert dialog was shown last, so it must be called after the click
        // that opens the menu.
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    private static void choose(String item) throws Exception {
        // The failure message includes the actual items, so a failing test shows what the menu
        // offered instead.
        assertTrue(items() + " lacks " + item, items().contains(item));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(item));
        // Runs the work the item click queued before the test checks its effect.
        TestSupport.runPending();
    }

    private static void confirm() throws Exception {
        // Presses the positive button of the newest dialog, which is the confirmation that Delete,
        // Close and the undo items open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runPending();
    }

    @Test
    public void aTopicShowsItsRepliesNewestFirstPageByPage() throws Exception {
        login("alice");
        // Twenty new replies push the topic past one page, as the /2 pager total below confirms.
        for (int i = 1; i <= 20; i++) {
            new PostsServiceImpl(app).replyTopic(12, 105, "[{\"type\":0,\"infor\":\"Reply " + i + "\"}]", null, -1, false, -1);
        }
        // Ads are on, as the splash's haveAd leaves them.
        com.brasanix.ad.android.db.SharedPreferencesDB.getInstance(app).setIsShowAd("pelmevex30892", true);
        PostsActivity posts = open(12, 105);
        assertNotNull(findText(decor(posts), "Reply 20"));
        // The topic's ad slot shows the server's ad.
        await(() -> findText(decor(posts), "Forum help line") != null);
        assertNotNull(findText(decor(posts), "#1"));
        // The picture hint text appears only on page 2, so its absence here shows that page 1 is
        // displayed.
        assertNull(findText(decor(posts), "Open the settings and turn pictures off."));
        View pagerBar = posts.getPagerBar().getView();
        assertEquals("/2", ((TextView) pagerBar.findViewById(id("mc_forum_total_page_text"))).getText().toString());

        // Page 2 loads asynchronously, so the wait for its hint text must come before the checks
        // on that page.
        pagerBar.findViewById(id("mc_forum_next_page_btn")).performClick();
        await(() -> findText(decor(posts), "Open the settings and turn pictures off.") != null);
        assertNotNull(findText(decor(posts), "#21"));
        assertNull(findText(decor(posts), "Reply 20"));
    }

    @Test
    public void aVoteShowsTheNewCountsAndIsNotOfferedAgain() throws Exception {
        login("alice");
        PostsActivity posts = open(11, 103);
        ((View) findText(row(posts, 0), "2. Evening").getParent()).performClick();
        View submit = row(posts, 0).findViewById(id("mc_froum_poll_submit_btn"));
        submit.performClick();
        // The submit button disappears once the vote is accepted, which signals that the updated
        // counts are showing.
        await(() -> submit.getVisibility() == View.GONE);
        assertNotNull(findText(row(posts, 0), "1 votes, 50%"));
        // Index 1 is the second choice, Evening. Its total of 1 shown as 50% means two votes in
        // all.
        List<PollItemModel> counts = new PostsServiceImpl(app).getTopicContent(11L, 103L, 0).get(0).getPollTopicModel().getPooList();
        assertEquals(1, counts.get(1).getTotalNum());

        // Opening the topic again shows that the voted state comes from the server, not from the
        // first screen's views.
        PostsActivity again = open(11, 103);
        assertEquals(View.GONE, row(again, 0).findViewById(id("mc_froum_poll_submit_btn")).getVisibility());
        assertNotNull(findText(row(again, 0), "1 votes, 50%"));
    }

    private boolean favoured(long topicId) {
        // Only the first page of 20 favourites is searched.
        for (TopicModel topic : new FavoriteServiceImpl(app).getUserFavoriteList(1, 20)) {
            if (topic.getTopicId() == topicId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTopicIsFavouredThenNoLonger() throws Exception {
        login("alice");
        PostsActivity posts = open(11, 101);
        View favourite = row(posts, 0).findViewById(id("mc_forum_topic_favorite_btn"));
        // The same button toggles: the first click adds the favourite and the second removes it,
        // and each shows its own toast.
        favourite.performClick();
        await(() -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favoured(101));

        favourite.performClick();
        await(() -> "Removed from your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favoured(101));
    }

    @Test
    public void aUserDeletesOwnRepliesAndTopicsOnly() throws Exception {
        login("alice");
        PostsActivity posts = open(11, 101);
        row(posts, 0).findViewById(id("mc_forum_topic_more_btn")).performClick();
        // On another writer's topic, a member gets no Delete item. Row 1 is also a reply the
        // member cannot delete, while row 2 can be deleted.
        assertEquals(Arrays.asList("Forward", "Report", "Report the writer"), items());
        row(posts, 1).findViewById(id("mc_forum_reply_more_btn")).performClick();
        assertFalse(items().contains("Delete"));

        row(posts, 2).findViewById(id("mc_forum_reply_more_btn")).performClick();
        choose("Delete");
        confirm();
        await(() -> findText(decor(posts), "This post was deleted.") != null);
        // The deleted reply stays in the list with status 0 instead of vanishing. get(2) lines up
        // with the row 2 clicked above.
        assertEquals(0, new PostsServiceImpl(app).getPostsByDesc(11, 101, 1, 20).get(2).getReply().getStatus());

        PostsActivity own = open(11, 102);
        row(own, 0).findViewById(id("mc_forum_topic_more_btn")).performClick();
        choose("Delete");
        confirm();
        // A deleted topic drops out of its board's list, so topic() returning null marks
        // completion.
        await(() -> topic(11, 102) == null);
    }

    @Test
    public void aModeratorTopsMarksEssenceAndClosesATopicAndUndoesEach() throws Exception {
        login("alice");
        PostsActivity member = open(12, 105);
        row(member, 0).findViewById(id("mc_forum_topic_more_btn")).performClick();
        // A plain member's menu lacks Top, which contrasts with the moderator's menu below.
        assertFalse(items().contains("Top"));

        // Logging in again switches accounts without a logout.
        login("mod");
        PostsActivity posts = open(12, 105);
        View more = row(posts, 0).findViewById(id("mc_forum_topic_more_btn"));
        more.performClick();
        assertEquals(Arrays.asList("Forward", "Top", "Essence", "Close", "Delete"), items());
        // Top, Essence and Open again take effect at once, while Close and the undo items ask for
        // confirmation first. Each step waits until the board list shows the new flag.
        choose("Top");
        await(() -> topic(12, 105).getTop() == 1);
        more.performClick();
        choose("Undo top");
        confirm();
        await(() -> topic(12, 105).getTop() == 0);

        more.performClick();
        choose("Essence");
        await(() -> topic(12, 105).getEssence() == 1);
        more.performClick();
        choose("Undo essence");
        confirm();
        await(() -> topic(12, 105).getEssence() == 0);

        more.performClick();
        choose("Close");
        confirm();
        // The Close and Open again steps show that status 2 means closed and 1 means open.
        await(() -> topic(12, 105).getStatus() == 2);
        more.performClick();
        choose("Open again");
        await(() -> topic(12, 105).getStatus() == 1);
    }

    @Test
    public void aTopicAndAReplyAreReported() throws Exception {
        login("bob");
        PostsActivity posts = open(11, 101);
        row(posts, 0).findViewById(id("mc_forum_topic_more_btn")).performClick();
        choose("Report");
        // Report starts ReportActivity instead of sending anything. reportType 1 with the topic id
        // marks a topic report, and 2 with a reply id marks a reply report.
        Intent report = shadowOf(posts).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("reportType", 0));
        assertEquals(101, report.getLongExtra("oid", 0));

        row(posts, 2).findViewById(id("mc_forum_reply_more_btn")).performClick();
        choose("Report");
        report = shadowOf(posts).getNextStartedActivity();
        assertEquals(2, report.getIntExtra("reportType", 0));
        assertEquals(1001, report.getLongExtra("oid", 0));
    }

    @Test
    public void theAvatarMenuFollowsTheWriter() throws Exception {
        login("bob");
        PostsActivity posts = open(11, 101);
        // Tapping the writer's avatar opens a menu of actions on that person instead of the topic
        // menu.
        row(posts, 0).findViewById(id("mc_forum_topic_user_img")).performClick();
        assertEquals(Arrays.asList("Follow", "Send a message", "Visit home"), items());
        choose("Follow");
        await(() -> "Followed.".equals(ShadowToast.getTextOfLatestToast()));
        // User 1 is the topic's writer; getIsFollow returns 1 once the follow is stored.
        assertEquals(1, new UserServiceImpl(app).getUserInfo(1).getIsFollow());
    }

    @Test
    public void aPictureOfTheTopicOpensFullScreen() throws Exception {
        // No login is made, so opening a picture works for a visitor.
        PostsActivity posts = open(11, 102);
        row(posts, 0).findViewById(id("mc_forum_topic_info_img")).performClick();
        Intent viewer = shadowOf(posts).getNextStartedActivity();
        assertEquals(ImageViewerFragmentActivity.class.getName(), viewer.getComponent().getClassName());
        String url = "http://127.0.0.1:18089/forum/img/topic/102.jpg";
        // The viewer receives the picture both as its single imageUrl and as the first entry of
        // the list it pages through.
        assertEquals(url, viewer.getStringExtra("imageUrl"));
        List<RichImageModel> images = (List<RichImageModel>) viewer.getSerializableExtra("richImageList");
        assertEquals(url, images.get(0).getImageUrl());
    }

    @Test
    public void anAudioBlockOfATopicPlays() throws Exception {
        login("alice");
        PostsServiceImpl service = new PostsServiceImpl(app);
        File sound = new File(app.getCacheDir(), "topic.amr");
        // A six-byte file is enough to upload. uploadAudio returns the server path that the topic
        // then refers to.
        Files.write(sound.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        String path = service.uploadAudio(sound.getAbsolutePath());
        // publishTopic returns null on success. The 4 passed along with the audio path reappears
        // as the 4'' label on the audio block.
        assertNull(service.publishTopic(13, "Listen", service.createPublishTopicJson("Hear this", "ß", "á", null, path, 4), 0, 0, null, 0));
        long topicId = 0;
        for (TopicModel topic : service.getTopicList(13, 1, 20)) {
            // Keeps the id of the topic titled Listen; topicId stays 0 if no such topic is found.
            topicId = "Listen".equals(topic.getTitle()) ? topic.getTopicId() : topicId;
        }
        PostsActivity posts = open(13, topicId);
        View audio = findText(decor(posts), "4''");
        assertNotNull(audio);
        ((View) audio.getParent()).performClick();
        // Tapping the block starts MediaService rather than playing in the activity. Its sound
        // path is the uploaded path prefixed with the server's image root.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MediaService.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/forum/img/" + path, ((SoundModel) play.getSerializableExtra(MediaService.SERVICE_MODEL)).getSoundPath());
    }
}
