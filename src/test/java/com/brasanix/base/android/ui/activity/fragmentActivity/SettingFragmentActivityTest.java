/*
 * Checks what the settings screen changes beyond itself. The picture and reply-notice switches are
 * stored in SharedPreferencesDB and then obeyed by the heart-beat receiver and the topic list.
 * Clearing the cache empties the picture directory and the cached answers, and logging out ends
 * the session on the stub server. Each test opens the screen with settings() and clicks views
 * found by resource name. For actions behind a dialog, confirm() presses the dialog's positive
 * button. setUp keeps the server's ForumApi handle so the logout test can ask whether a token is
 * still known.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCLibIOUtil;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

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
public class SettingFragmentActivityTest {

    /**
     * Taken when Robolectric creates the test instance, and used for intents and for the
     * notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferencesDB prefs;
    private ForumApi forum;

    @Before
    public void setUp() throws Exception {
        forum = StubServer.start().api(ForumApi.class);
        TestSupport.reset();
        // The same preferences store the screens read, so the tests can check and seed what the
        // settings write.
        prefs = SharedPreferencesDB.getInstance(app);
    }

    /** The settings as the user home's setting button opens them. */
    private SettingFragmentActivity settings() {
        // Every call builds a new activity. The first test relies on this: a second instance shows
        // whether the choices were stored rather than just held by the view.
        return Robolectric.buildActivity(SettingFragmentActivity.class,
                new Intent(app, SettingFragmentActivity.class)).setup().get();
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runPending();
    }

    @Test
    public void noPictureModeGoesOnAndAReplyNoticeIsNoLongerPosted() throws Exception {
        SettingFragmentActivity settings = settings();
        settings.findViewById(id("mc_forum_pic_mode_btn")).performClick();
        settings.findViewById(id("mc_forum_user_reply_notification_flag_btn")).performClick();
        // Each click turns its flag off.
        assertFalse(prefs.getPicModeFlag());
        assertFalse(prefs.getReplyNotificationFlag());

        // A heart beat bringing a reply and an @-mention, as the heart-beat service sends it.
        new HeartBeatReceiver(settings).onReceive(settings, new Intent().putExtra("reply_notice_num", 2)
                .putExtra("relational_notice_num", 1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The reply notice is held back while the mention notice is still posted, so the switch
        // gates only the reply notification.
        assertNull(shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID));
        assertNotNull(shadowOf(notifications).getNotification(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID));
        // The choices stay: the settings open with them.
        assertTrue(((CheckBox) settings().findViewById(id("mc_forum_pic_mode_btn"))).isChecked());

        // The topic list then shows no pictures: the topic with a picture keeps its placeholder.
        Intent chat = new Intent(app, TopicListFragmentActivity.class).putExtra("boardId", 11L).putExtra("boardName", "Chat");
        ListView list = Robolectric.buildActivity(TopicListFragmentActivity.class, chat).setup().get().findViewById(id("mc_forum_lv"));
        // Topic 102 is the topic with a picture. The test waits until its row is attached, because
        // row only looks at attached children.
        TestSupport.await(() -> row(list, 102) != null);
        // The picture loader's one thread has run every load the rows asked for, and their results show.
        AsyncTaskLoaderImage.originalThreadPool.submit(() -> { }).get();
        TestSupport.runPending();
        ImageView thumbnail = row(list, 102).findViewById(id("mc_forum_thumbnail_img"));
        // A loaded picture would be a BitmapDrawable, so any other drawable means the placeholder
        // stayed.
        assertFalse(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    /** The shown row of the topic, or null. */
    private static View row(ListView list, long topicId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof TopicModel && ((TopicModel) item).getTopicId() == topicId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void clearingTheCacheDeletesTheKeptPicturesAndAnswers() throws Exception {
        // The same directory the picture loader keeps its files in. An empty file is enough to
        // show that deletion happened.
        File dir = new File(MCLibIOUtil.getBaseLocalLocation(app) + AsyncTaskLoaderImage.LOCAL_POSITION_DIR);
        dir.mkdirs();
        File picture = new File(dir, "kept");
        new FileOutputStream(picture).close();
        // A cached answer under a key the app uses, seeded so that clearing can be seen removing
        // it.
        prefs.setCache("board_list", "{}");

        SettingFragmentActivity settings = settings();
        settings.findViewById(id("mc_forum_clear_cache_btn")).performClick();
        confirm();
        // String.valueOf turns the toast's CharSequence into a String so equals can match it. It
        // also gives "null" before any toast exists, which keeps the await polling.
        TestSupport.await(() -> "The cache is cleared.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(picture.exists());
        assertNull(prefs.getCache("board_list"));
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        TestSupport.logIn("alice", "alice123");
        // The token is read before logging out, because afterwards there is no session left to
        // read it from.
        String token = prefs.getToken();
        SettingFragmentActivity settings = settings();
        settings.findViewById(id("mc_forum_logout_btn")).performClick();
        confirm();
        assertTrue(settings.isFinishing());
        assertFalse(new UserServiceImpl(app).isLogin());
        // The server side is awaited because the logout request runs after the screen has already
        // finished.
        TestSupport.await(() -> !forum.knowsSession(token));
    }
}
