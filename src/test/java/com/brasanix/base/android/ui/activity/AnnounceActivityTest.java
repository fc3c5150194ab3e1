/*
 * Robolectric tests of the announcement screen against a stub server. One opens an announcement
 * with the extras a board list row passes and waits for its text. The other checks that sharing
 * does nothing when the announcement failed to load.
 */
package com.brasanix.base.android.ui.activity;

import static com.pelmevex.android.TestSupport.await;
import static com.pelmevex.android.TestSupport.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.pelmevex.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest {

    @Test
    public void anAnnouncementOfTheBoardListOpens() throws Exception {
        // Resets shared state and starts the stub server inside each test, since there is no
        // setUp.
        TestSupport.reset();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The board's list begins with its announcements; a row opens one with these extras.
        AnnoModel anno = (AnnoModel) new PostsServiceImpl(app).getTopicList(11, 1, 20).get(0);
        Intent intent = new Intent(app, AnnounceActivity.class);
        intent.putExtra("boardId", anno.getBoardId());
        intent.putExtra("boardName", "Chat");
        intent.putExtra("announceId", anno.getAnnoId());
        intent.putExtra("baseUrl", anno.getBaseUrl());
        // The decor view holds the whole screen, so the text searches cover every view on it.
        View screen = Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get().getWindow().getDecorView();
        // The content loads off the main thread; once its body text appears, the other texts are
        // checked.
        await(() -> findText(screen, "Personal attacks get a ban.") != null);
        assertNotNull(findText(screen, "Be kind in the chat board"));
        assertNotNull(findText(screen, "Moderator"));
        assertNotNull(findText(screen, "Board announcement"));
    }

    @Test
    public void sharingAnAnnouncementThatDidNotLoadDoesNothing() throws Exception {
        TestSupport.reset();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Announcement 999 is not on the stub server, and the single toast awaited is the screen's
        // load failure.
        Intent intent = new Intent(app, AnnounceActivity.class).putExtra("boardId", 11L).putExtra("announceId", 999L);
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
        await(() -> ShadowToast.shownToastCount() == 1);
        announce.findViewById(TestSupport.id("mc_forum_share_announce_btn")).performClick();
        // No share activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
