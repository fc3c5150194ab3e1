/*
 * Exercises the user home screen and the screens reachable from it under Robolectric, with the
 * stub server's data, signed in as alice. Before every test, setUp starts the server, resets
 * TestSupport, loads the board map and logs in, so every screen is opened with a session in place.
 * The helpers keep each test short: home builds a home screen and waits for its name, open clicks
 * an entry and builds the activity that the click started, and shown and row find views by their
 * text and climb up to their list rows. Server state is checked either through the service classes
 * or through the ForumApi records that the server keeps.
 */
package com.pelmevex.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PointImageViewActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.Detail1FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ForumApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentActivityTest {

    /**
     * Set again in setUp for each test and used as the context for intents and services.
     */
    private Application app;
    /**
     * Kept so that a test can read what the server received, as the report test does through
     * ForumApi.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        new UserServiceImpl(app).login("alice", "alice123");
    }

    /** Alice's own home as the channel's my button opens it (no extras), or Bob's. */
    private UserHomeFragmentActivity home(boolean own) throws Exception {
        Intent intent = new Intent(app, UserHomeFragmentActivity.class);
        // With no userId extra, the screen shows the signed-in user's own home; userId 5 opens
        // Bob's.
        if (!own) {
            intent.putExtra("userId", 5L);
        }
        UserHomeFragmentActivity home = Robolectric.buildActivity(UserHomeFragmentActivity.class, intent).setup().get();
        // Every caller starts only once the profile's name is on screen, so counts and buttons are
        // read after loading.
        TestSupport.await(() -> shown(home, own ? "Alice" : "Bob") != null);
        return home;
    }

    private static TextView shown(Activity activity, String text) {
        // The search starts from the decor view, so text anywhere in the window counts, and null
        // means it is not shown.
        return TestSupport.findText(activity.getWindow().getDecorView(), text);
    }

    private static String text(Activity activity, String view) {
        return ((TextView) activity.findViewById(TestSupport.id(view))).getText().toString();
    }

    /** Presses the entry and starts the screen it opens, as the app would. */
    private static <T extends Activity> T open(Activity from, View entry, Class<T> screen) throws Exception {
        entry.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Stops at once if the click started a different screen than expected; otherwise that same
        // intent builds the screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        TestSupport.runPending();
        return opened;
    }

    /** The row of a list that holds the view. */
    private static View row(View view) {
        // Climbs until the parent is a ListView, so the view returned is the row itself; the view
        // must sit inside a ListView.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void ownHomeShowsTheNameAndTheCounts() throws Exception {
        UserHomeFragmentActivity home = home(true);
        assertEquals("2", text(home, "mc_forum_user_topic_num_text"));
        assertEquals("2", text(home, "mc_forum_user_reply_num_text"));
        assertEquals("1", text(home, "mc_forum_follow_text"));
        assertEquals("1", text(home, "mc_forum_user_fan_num_text"));
        assertNotNull(shown(home, "Find friends"));
        assertNull(home.findViewById(TestSupport.id("mc_forum_other_user_home_box")));
    }

    @Test
    public void anotherUsersHomeOffersMessageBlacklistAndReport() throws Exception {
        UserHomeFragmentActivity home = home(false);
        assertNotNull(shown(home, "Send a message"));
        assertNotNull(shown(home, "Blacklist"));
        assertNotNull(shown(home, "Report"));
        assertNull(shown(home, "Delete account"));
        assertNull(home.findViewById(TestSupport.id("mc_forum_my_user_home_box")));
    }

    @Test
    public void blacklistingTogglesOnTheServer() throws Exception {
        UserHomeFragmentActivity home = home(false);
        TextView black = home.findViewById(TestSupport.id("mc_forum_add_cancel_black_text"));
        black.performClick();
        // The toast is awaited first because the request ends after the click; the server then
        // holds blackStatus 1 for user 5.
        TestSupport.await(() -> "Blacklisted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new UserServiceImpl(app).getUserInfo(5).getBlackStatus());
        assertEquals("Unblacklist", black.getText().toString());

        // A second click flips the status back to 0 and the label back to "Blacklist", so the same
        // view toggles both ways.
        black.performClick();
        TestSupport.await(() -> "Taken off the blacklist.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new UserServiceImpl(app).getUserInfo(5).getBlackStatus());
        assertEquals("Blacklist", black.getText().toString());
    }

    @Test
    public void theIconOpensFullSize() throws Exception {
        UserHomeFragmentActivity home = home(true);
        PointImageViewActivity picture = open(home, home.findViewById(TestSupport.id("mc_forum_user_icon_img")),
                PointImageViewActivity.class);
        // The picture screen receives the URL of user 4's icon, which is Alice, the same id the
        // reply list is opened with below.
        assertEquals("http://127.0.0.1:18089/forum/img/icon/4.png", picture.getIntent().getStringExtra("imageUrl"));
        ImageView image = picture.findViewById(TestSupport.id("mc_forum_point_imageview"));
        TestSupport.await(() -> image.getDrawable() != null);
    }

    @Test
    public void aReportNeedsAReasonAndIsStoredWithIt() throws Exception {
        UserHomeFragmentActivity home = home(false);
        ReportActivity report = open(home, shown(home, "Report"), ReportActivity.class);
        assertEquals("Report a user", text(report, "mc_forum_report_text"));
        View submit = report.findViewById(TestSupport.id("mc_forum_report_submit_btn"));
        // Submitting with no reason only raises the toast and opens no confirmation dialog.
        submit.performClick();
        assertEquals("Choose a reason", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        report.findViewById(TestSupport.id("mc_forum_report_reason_imgBtn")).performClick();
        shown(report, "Vulgar speech").performClick();
        submit.performClick();
        // The dialog's positive button sends the report, and the screen finishing is the sign that
        // the send is complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(report::isFinishing);
        List<JSONObject> reports = server.api(ForumApi.class).reports();
        assertEquals(1, reports.size());
        // The server keeps type 3, oid 5 for Bob, and the chosen reason wrapped in square
        // brackets.
        assertEquals(3, reports.get(0).getInt("type"));
        assertEquals(5, reports.get(0).getLong("oid"));
        assertEquals("[Vulgar speech]", reports.get(0).getString("reason"));
    }

    @Test
    public void myFavouritesOpenTheirArticle() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserMyFavorActivity favor = open(home, shown(home, "Favourites"), UserMyFavorActivity.class);
        TestSupport.await(() -> shown(favor, "River bridge approved") != null);
        assertNotNull(shown(favor, "Favourite long reads"));
        // Item 201 is a news article and 102 a forum topic; both open Detail1FragmentActivity with
        // source "favor".
        assertArticleOpens(favor, "River bridge approved", 201, "favor");
        // A forum topic opens in the article screen too, with its own text.
        Detail1FragmentActivity topic = Robolectric.buildActivity(Detail1FragmentActivity.class,
                assertArticleOpens(favor, "Favourite long reads", 102, "favor")).setup().get();
        TestSupport.await(() -> shown(topic, "Which articles kept you reading this week?") != null);
    }

    @Test
    public void favouritesRemovedElsewhereLeaveTheListOnRefresh() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserMyFavorActivity favor = open(home, shown(home, "Favourites"), UserMyFavorActivity.class);
        TestSupport.await(() -> shown(favor, "River bridge approved") != null);
        FavoriteServiceImpl favorites = new FavoriteServiceImpl(favor);
        // Both favourites are removed through the service, outside the screen, so the list changes
        // only after the refresh below.
        favorites.delFavoriteTopic(201, 0);
        favorites.delFavoriteTopic(102, 0);
        ((PullToRefreshListView) favor.findViewById(TestSupport.id("user_my_favor_listview"))).onRefresh();
        TestSupport.await(() -> shown(favor, "No favourites yet") != null);
        assertNull(shown(favor, "River bridge approved"));
    }

    @Test
    public void myRepliesOpenTheirArticle() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserMyReplyActivity reply = open(home, home.findViewById(TestSupport.id("mc_forum_user_reply_box")),
                UserMyReplyActivity.class);
        // The replies entry passes the signed-in user's id, 4, as the userId extra.
        assertEquals(4, reply.getIntent().getLongExtra("userId", 0));
        TestSupport.await(() -> shown(reply, "Welcome to the chat board") != null);
        assertArticleOpens(reply, "River bridge approved", 201, "reply");
    }

    private static Intent assertArticleOpens(Activity list, String title, long topicId, String source) {
        ((View) shown(list, title).getParent()).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Detail1FragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(source, detail.getStringExtra("source"));
        // The topic id is read from the serialised InfoTopicModel extra, not from a plain long
        // extra.
        assertEquals(topicId, ((InfoTopicModel) detail.getSerializableExtra("infoTopicModel")).getTopicId());
        return detail;
    }

    @Test
    public void aUsersTopicsListWhatItWrote() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserTopicFragmentActivity topics = open(home, home.findViewById(TestSupport.id("mc_forum_user_topic_box")),
                UserTopicFragmentActivity.class);
        // Essence topics show "[Essence]" before their title, so the wait is on the prefixed text.
        TestSupport.await(() -> shown(topics, "[Essence]Favourite long reads") != null);
        // Topic 105 opens the posts screen with a topicId extra, whereas favourites and replies
        // open the article screen.
        row(shown(topics, "How do I turn on no-picture mode?")).performClick();
        Intent posts = shadowOf(topics).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(105, posts.getLongExtra("topicId", 0));
    }

    @Test
    public void aPictureGoneFromTheTopicsIsFreedByTheNextRefresh() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserTopicFragmentActivity topics = open(home, home.findViewById(TestSupport.id("mc_forum_user_topic_box")),
                UserTopicFragmentActivity.class);
        TestSupport.await(() -> shown(topics, "[Essence]Favourite long reads") != null);
        ImageView picture = row(shown(topics, "[Essence]Favourite long reads")).findViewById(TestSupport.id("mc_forum_thumbnail_img"));
        TestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();

        // Topic 102 is deleted on the server, and the title button then reloads the list.
        assertNull(new PostsServiceImpl(app).deleteTopic(11, 102));
        View title = topics.findViewById(TestSupport.id("mc_forum_topic_list_title_btn"));
        title.performClick();
        TestSupport.await(() -> shown(topics, "[Essence]Favourite long reads") == null);
        // After one reload the row has gone, but its bitmap is still in memory; only the next
        // reload recycles it, the same lag that the search results show.
        assertFalse(bitmap.isRecycled());
        title.performClick();
        TestSupport.await(bitmap::isRecycled);
    }

    @Test
    public void fansAndFollowsListTheirUsers() throws Exception {
        UserHomeFragmentActivity home = home(true);
        FanOrFollowActivity fans = open(home, home.findViewById(TestSupport.id("mc_forum_user_fan_box")),
                FanOrFollowActivity.class);
        // Bob follows Alice, so he is her one fan, and the screen's title reads "Fans".
        TestSupport.await(() -> shown(fans, "Bob") != null);
        assertEquals("Fans", text(fans, "mc_forum_title_text"));

        FanOrFollowActivity follows = open(home, home.findViewById(TestSupport.id("mc_forum_follow_user_box")),
                FanOrFollowActivity.class);
        // The follows list is the same activity started from the other box; it holds Moderator and
        // not Bob.
        TestSupport.await(() -> shown(follows, "Moderator") != null);
        assertNull(shown(follows, "Bob"));
    }

    @Test
    public void findFriendsListsTheUsersNotFollowedYet() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserFriendsFragmentActivity friends = open(home, shown(home, "Find friends"), UserFriendsFragmentActivity.class);
        // Only users Alice does not follow yet are listed: Moderator, whom she follows, and Alice
        // herself are both absent.
        TestSupport.await(() -> shown(friends, "Bob") != null);
        assertNotNull(shown(friends, "Root"));
        assertNotNull(shown(friends, "Admin"));
        assertNull(shown(friends, "Moderator"));
        assertNull(shown(friends, "Alice"));
    }

    @Test
    public void followingThenUnfollowingChangesTheFollowsList() throws Exception {
        UserHomeFragmentActivity home = home(true);
        UserFriendsFragmentActivity friends = open(home, shown(home, "Find friends"), UserFriendsFragmentActivity.class);
        TestSupport.await(() -> shown(friends, "Bob") != null);
        // The follow button is found in Bob's row, so the click acts on him and not on another
        // listed user.
        row(shown(friends, "Bob")).findViewById(TestSupport.id("mc_forum_follow_user_btn")).performClick();
        TestSupport.await(() -> "Followed.".equals(ShadowToast.getTextOfLatestToast()));

        FanOrFollowActivity follows = open(home, home.findViewById(TestSupport.id("mc_forum_follow_user_box")),
                FanOrFollowActivity.class);
        TestSupport.await(() -> shown(follows, "Bob") != null);
        row(shown(follows, "Bob")).findViewById(TestSupport.id("mc_forum_follow_user_btn")).performClick();
        TestSupport.await(() -> "Unfollowed.".equals(ShadowToast.getTextOfLatestToast()));
        ((PullToRefreshListView) follows.findViewById(TestSupport.id("mc_forum_lv"))).onRefresh();
        TestSupport.await(() -> shown(follows, "Bob") == null);
        assertNotNull(shown(follows, "Moderator"));
    }

    @Test
    public void nearbyUsersComeNearestFirst() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.26);
        here.setLatitude(30.17);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        UserHomeFragmentActivity home = home(true);
        UserTopicFragmentActivity nearby = open(home, shown(home, "Nearby"), UserTopicFragmentActivity.class);
        ListView list = nearby.findViewById(TestSupport.id("mc_forum_lv"));
        // Each nearby row shows a place and a distance; the wait holds until the first distance is
        // on screen.
        TestSupport.await(() -> shown(nearby, "Xiaoshan   1 km") != null);
        assertEquals(4, list.getCount());
        // Positions 1 and 2 hold the first two users, with Bob nearer than Moderator, and the
        // list's count is 4 in total.
        assertEquals("Bob", ((UserInfoModel) list.getItemAtPosition(1)).getNickname());
        assertEquals("Moderator", ((UserInfoModel) list.getItemAtPosition(2)).getNickname());
    }
}
