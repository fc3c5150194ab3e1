/*
 * Drives the chat room screen end to end against the stub server. Each test logs a user in, opens
 * the room with the partner's id and nickname in the intent, and acts on its views. It then opens
 * the partner's own room to see what the server kept. The helpers chat, send and shown are the
 * only way in. shown polls the window until the text appears, so every check after a send or a
 * load waits for that asynchronous work to finish. alice is user 4 and bob is user 5, and each
 * user's password is the name plus "123".
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.base.android.ui.activity.service.MediaService;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Runs under Robolectric, so the activities, the main looper, the media player and started
 * services are simulated in the JVM and can be driven and inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgChatRoomFragmentActivityTest {

    /**
     * Set in setUp after the server has started; used to build intents, to construct the services
     * and, in the sound test, as the shadow that records started services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs the user in and opens its chat with the other user, as the chat list does. */
    private MsgChatRoomFragmentActivity chat(String user, long chatUserId, String nickname) throws Exception {
        // Logging in through the service first means the activity starts with a session, as it
        // would when opened from the chat list.
        new UserServiceImpl(app).login(user, user + "123");
        Intent intent = new Intent(app, MsgChatRoomFragmentActivity.class).putExtra("chatUserId", chatUserId)
                .putExtra("chatUserNickname", nickname).putExtra("blackUserStatus", 0);
        // setup() takes the activity through create, start and resume. runPending then lets the
        // work queued during those steps run, so the room's first load has started or finished
        // before it is returned.
        MsgChatRoomFragmentActivity room = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, intent).setup().get();
        TestSupport.runPending();
        return room;
    }

    /**
     * Returns as soon as the click is made and does not wait for the server, so callers must wait
     * on the result with shown or await.
     */
    private static void send(MsgChatRoomFragmentActivity room, String text) {
        ((EditText) room.findViewById(TestSupport.id("mc_forum_msg_chat_room_edit"))).setText(text);
        room.findViewById(TestSupport.id("mc_forum_msg_chat_room_btn")).performClick();
    }

    private static View shown(MsgChatRoomFragmentActivity room, String text) throws Exception {
        // The view is searched for twice because await only takes a true/false condition. The
        // second search returns the view that the condition found.
        TestSupport.await(() -> TestSupport.findText(room.getWindow().getDecorView(), text) != null);
        return TestSupport.findText(room.getWindow().getDecorView(), text);
    }

    @Test
    public void aTextSentBackIsStoredAndShowsInTheOtherUsersChat() throws Exception {
        MsgChatRoomFragmentActivity alice = chat("alice", 5, "Bob");
        // The room opens on a message already on the server, which shows that the history loads
        // before anything is sent.
        shown(alice, "Did you see the bridge article?");
        send(alice, "Yes, this morning.");
        shown(alice, "Yes, this morning.");
        // The status view is checked only after the send's loading indicator has gone, so the
        // check sees the state after the send finished and not while it was still running.
        TestSupport.await(() -> alice.findViewById(TestSupport.id("mc_forum_current_loading")).getVisibility() == View.GONE);
        assertEquals(View.GONE, alice.findViewById(TestSupport.id("mc_forum_current_user_send_status")).getVisibility());

        // Opening bob's room with user 4 is a separate login and load, so the text can only appear
        // there if the server stored it.
        assertNotNull(shown(chat("bob", 4, "Alice"), "Yes, this morning."));
    }

    @Test
    public void aRecordedSoundMessagePlaysForTheOtherUser() throws Exception {
        MsgChatRoomFragmentActivity bob = chat("bob", 4, "Alice");
        View record = bob.findViewById(TestSupport.id("mc_forum_press_record_btn"));
        // Pressing down starts recording. Idling the main looper for three seconds moves its
        // clock, so the recording's length is taken from that interval.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // What the microphone recorded, in the file the recorder was given (Robolectric's recorder writes nothing).
        Field recorder = MsgChatRoomFragment.class.getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        MediaRecorder mediaRecorder = (MediaRecorder) recorder.get(bob.getSupportFragmentManager()
                .findFragmentById(TestSupport.id("mc_forum_chat_room_box")));
        // The bytes must be written before the release below, because releasing ends recording and
        // uploads whatever the file holds.
        Files.write(new File(shadowOf(mediaRecorder).getOutputPath()).toPath(), new byte[] { 1, 2, 3, 4 });
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        HeartMsgServiceImpl heartMsg = new HeartMsgServiceImpl(app);
        // Polls the service until the first entry returned for user 4 carries a sound model, which
        // shows the upload is stored before alice's room is opened.
        TestSupport.await(() -> {
            List<HeartMsgModel> sent = heartMsg.getChatMessageList(4, 0, 1);
            return !sent.isEmpty() && sent.get(0).getSoundModel() != null;
        });

        MsgChatRoomFragmentActivity alice = chat("alice", 5, "Bob");
        // The "3''" label sits inside the clickable audio row, so its parent is the view that
        // takes the click.
        View audio = (View) shown(alice, "3''").getParent();
        audio.performClick();
        // The click does not play the sound itself: it starts MediaService with a PLAY status and
        // the sound model, and the shadow application records that intent.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MediaService.PLAY, play.getIntExtra(MediaService.SERVICE_STATUS, 0));
        String soundPath = ((SoundModel) play.getSerializableExtra(MediaService.SERVICE_MODEL)).getSoundPath();
        // The sound's path is a URL on the stub server. Reading it back byte for byte proves the
        // recorded file made the round trip unchanged.
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, StubServer.readAll(new URL(soundPath).openStream()));

        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // here the source gets a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Robolectric only records started services and does not run them, so the service is built
        // by hand from the captured intent and given that command.
        Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
        int playing = app.getResources().getIdentifier("mc_forum_voice_play_h", "drawable", app.getPackageName());
        // The row is looked up afresh on every poll because the list may rebind its rows. The wait
        // ends once the row's icon was created from the playing drawable, so the room reacted to
        // playback starting.
        TestSupport.await(() -> shadowOf(((ImageView) ((View) TestSupport.findText(alice.getWindow().getDecorView(), "3''")
                .getParent()).findViewById(TestSupport.id("mc_forum_msg_audio_img"))).getDrawable()).getCreatedFromResId() == playing);
    }

    @Test
    public void aMessageToAUserWhoBlacklistedTheSenderIsRefused() throws Exception {
        MsgChatRoomFragmentActivity bob = chat("bob", 4, "Alice");
        Button black = bob.findViewById(TestSupport.id("mc_forum_black_user_btn"));
        // Blacklisting is sent to the server, and the button's text changes to "Unblacklist" once
        // the change has come back.
        black.performClick();
        TestSupport.await(() -> "Unblacklist".equals(black.getText().toString()));

        MsgChatRoomFragmentActivity alice = chat("alice", 5, "Bob");
        send(alice, "Hello?");
        // The refusal reaches alice as a toast with the server's wording, and her message row is
        // marked "Not sent".
        TestSupport.await(() -> "This user does not take messages from you.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(alice, "Not sent"));
    }
}
