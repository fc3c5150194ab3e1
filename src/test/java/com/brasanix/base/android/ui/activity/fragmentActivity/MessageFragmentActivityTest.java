/*
 * Tests the message screen and the heartbeat that feeds it. The heartbeat service posts three
 * notifications, for a reply, an @ mention and a message, and tapping each one opens the message
 * screen on the matching tab. A reply notice's buttons open the topic and reply screens, and a
 * chat row opens the chat room. The messages helper picks the opening tab through the messageTap
 * extra, and row waits for a text to appear, then climbs to the list's direct child.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MessageFragmentActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private MessageFragmentActivity messages(int messageTap) {
        return Robolectric.buildActivity(MessageFragmentActivity.class,
                new Intent(app, MessageFragmentActivity.class).putExtra("messageTap", messageTap)).setup().get();
    }

    /** The list row that shows the text, once it shows. */
    private static View row(View root, String text) throws Exception {
        TestSupport.await(() -> TestSupport.findText(root, text) != null);
        View view = TestSupport.findText(root, text);
        // Climbing until the parent is a ListView yields the list's direct child, the view that
        // performItemClick and getPositionForView expect.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theHeartbeatPostsThreeNotificationsWhoseTapsOpenTheirTabsWithTheItem() throws Exception {
        UserServiceImpl users = new UserServiceImpl(app);
        users.login("bob", "bob123");
        PostsServiceImpl posts = new PostsServiceImpl(app);
        // Bob creates the three events alice will be told of: a reply to topic 102, a reply to
        // topic 101 naming @Alice, and a message to user 4.
        assertNull(posts.replyTopic(11, 102, "[{\"type\":0,\"infor\":\"Great list, thanks\"}]", null, -1, false, -1));
        assertNull(posts.replyTopic(11, 101, "[{\"type\":0,\"infor\":\"Look here @Alice\"}]", null, -1, false, -1));
        assertNull(new HeartMsgServiceImpl(app).sendMessage(4, "Coffee later?", null, 0).getErrorCode());
        users.login("alice", "alice123");
        // On the (emulated) mobile network the heartbeat would first offer to turn pictures off.
        SharedPreferencesDB.getInstance(app).setPicModeFlag(false);

        // The board map is loaded first. The channel screen then starts several services, and the
        // loop skips them until it reaches the heartbeat service.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        Robolectric.buildActivity(Channel3FragmentActivity.class).setup();
        Intent beat = shadowOf(app).getNextStartedService();
        while (!HeartMsgOSService.class.getName().equals(beat.getComponent().getClassName())) {
            beat = shadowOf(app).getNextStartedService();
        }
        // The service is driven by hand: it is created and given one start command, and the test
        // waits until the manager holds three notifications before destroying it.
        ServiceController<HeartMsgOSService> service = Robolectric.buildService(HeartMsgOSService.class, beat).create()
                .startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        TestSupport.await(() -> shadowOf(manager).size() == 3);
        service.destroy();

        // Each pair is a notification id and the tab index its tap should open, and items holds
        // the text that tab must show; for example, id 2 opens tab 0 showing Great list, thanks.
        int[][] tabs = { { 2, 0 }, { 3, 1 }, { 1, 2 } };
        String[] items = { "Great list, thanks", "Look here @Alice", "Bob" };
        for (int i = 0; i < tabs.length; i++) {
            Notification notification = shadowOf(manager).getNotification(tabs[i][0]);
            // The content PendingIntent's saved intent is what a tap would start, so the screen is
            // built from it as a tap would open it.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MessageFragmentActivity.class.getName(), tap.getComponent().getClassName());
            MessageFragmentActivity messages = Robolectric.buildActivity(MessageFragmentActivity.class, tap).setup().get();
            assertEquals(tabs[i][1], ((TabHost) messages.findViewById(android.R.id.tabhost)).getCurrentTab());
            assertNotNull(row(messages.getWindow().getDecorView(), items[i]));
        }
    }

    @Test
    public void aReplyNoticeOpensItsTopicAndItsReplyScreen() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        MessageFragmentActivity messages = messages(MessageFragmentActivity.REPLY_NOTICE_ID);
        View row = row(messages.getWindow().getDecorView(), "The river story in Headlines.");

        // The check button opens topic 102 in board 11; the second reply button opens the reply
        // screen aimed at reply 1003 of that topic.
        row.findViewById(TestSupport.id("mc_forum_notice_check_btn")).performClick();
        Intent topic = shadowOf(messages).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(11, topic.getLongExtra("boardId", 0));
        assertEquals(102, topic.getLongExtra("topicId", 0));

        row.findViewById(TestSupport.id("mc_forum_notice_reply_btn2")).performClick();
        Intent reply = shadowOf(messages).getNextStartedActivity();
        assertEquals("com.brasanix.base.android.ui.activity.ReplyTopicActivity", reply.getComponent().getClassName());
        assertEquals(102, reply.getLongExtra("topicId", 0));
        assertEquals(1003, reply.getLongExtra("toReplyId", 0));
    }

    @Test
    public void theChatListShowsTheOtherUserWhoseChatShowsTheMessage() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        MessageFragmentActivity messages = messages(MessageFragmentActivity.MSG_NOTICE_ID);
        View row = row(messages.getWindow().getDecorView(), "Bob");
        ListView list = (ListView) row.getParent();
        // ListView.performItemClick calls the item click listener with the row's position, as a
        // tap on the row would.
        list.performItemClick(row, list.getPositionForView(row), 0);

        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names user 5 with nickname Bob, and the chat room built from it loads
        // the earlier message between them.
        assertEquals(5, chat.getLongExtra("chatUserId", 0));
        assertEquals("Bob", chat.getStringExtra("chatUserNickname"));
        MsgChatRoomFragmentActivity room = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, chat).setup().get();
        assertNotNull(row(room.getWindow().getDecorView(), "Did you see the bridge article?"));
    }
}
