/*
 * Tests the two article screen styles against the stub server. It covers showing an article and
 * swiping to the next one, the second style's jump to another article, opening body images full
 * screen, the link button, paging the comments, favouring and sharing. Every test first builds,
 * through openHeadlines, the state the channel and list screens would leave. It then opens an
 * article with open, which also waits until the article's details have loaded. The static helpers
 * are shared with Detail1ReplyActivityTest, which must call openHeadlines before open because open
 * reads the article list that openHeadlines fetched.
 */
package com.pelmevex.android.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import com.pelmevex.android.TestSupport;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.FastChangeDetailItemActivity;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.detail.adapter.Detail1FragmentAdapter;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        openHeadlines();
    }

    /** What the channel and list screens leave: the boards and the first page of "Headlines". */
    public static void openHeadlines() throws Exception {
        // The board map is fetched synchronously, while the info-topic request runs as a task. The
        // method returns only once the helper's map has a list under key 1L, the list that open
        // indexes.
        StubServer.start();
        TestSupport.reset();
        ABMGlobalHelper helper = ABMGlobalHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.syncGetBoardMap(false);
        helper.asyncGetInfoTopic(1, 1, null).execute();
        TestSupport.await(() -> helper.getAllInfoTopicMap().get(1L) != null);
    }

    /** The article screen of the style, opened on the board's article at position as the list opens it. */
    public static <T extends Activity> T open(Class<T> type, int position, String prefix) throws Exception {
        // The position indexes the list cached by openHeadlines, so that must have run first; a
        // position past the end of that list throws IndexOutOfBoundsException.
        List<InfoTopicModel> articles = ABMGlobalHelper.getInstance(RuntimeEnvironment.getApplication()).getAllInfoTopicMap().get(1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("infoTopicModel", articles.get(position));
        T detail = Robolectric.buildActivity(type, intent).setup().get();
        // The details are taken as loaded once the share-count view reads anything other than "0".
        // An article whose share count really is 0 would never satisfy this condition.
        TestSupport.await(() -> !"0".equals(text(detail, prefix + "_sharenum")));
        return detail;
    }

    /**
     * The id is looked up by resource name; a name with no view in the activity gives a
     * NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    public static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(TestSupport.id(name))).getText().toString();
    }

    @Test
    public void detail1ShowsTheArticleAndSwipesToTheNextOne() throws Exception {
        Detail1FragmentActivity detail = open(Detail1FragmentActivity.class, 0, "detail1");
        ViewPager pager = detail.findViewById(TestSupport.id("detail1_pager"));
        assertNotNull(TestSupport.findText(pager, "River bridge approved. The full story in a few plain paragraphs."));
        assertEquals("8", text(detail, "detail1_sharenum"));

        pager.setCurrentItem(1);
        // The page change leaves queued work behind; running it before the assertions makes the
        // share count and text follow the newly shown article (8 for position 0, 7 for position
        // 1).
        TestSupport.runPending();
        assertEquals("7", text(detail, "detail1_sharenum"));
        assertNotNull(TestSupport.findText(pager, "New metro line opens. The full story in a few plain paragraphs."));
    }
    @Test
    public void detail2MoreJumpsToAnotherArticle() throws Exception {
        Detail2FragmentActivity detail = open(Detail2FragmentActivity.class, 0, "detail2");
        detail.findViewById(TestSupport.id("detail2_more_btn")).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The more screen gets the articles to choose from in an extra; the seeded board has six.
        assertEquals(6, ((List<?>) intent.getSerializableExtra("infoTopicList")).size());
        FastChangeDetailItemActivity more = Robolectric.buildActivity(FastChangeDetailItemActivity.class, intent).setup().get();
        ((SeekBar) more.findViewById(TestSupport.id("fast_seekbar"))).setProgress(3);
        TextView title = more.findViewById(TestSupport.id("fast_title_btn"));
        assertEquals("Summer festival program", title.getText().toString());

        // The choice reaches the detail screen without any activity result being delivered here:
        // once pending work has run, the detail pager is already on item 3 and the more screen is
        // finishing.
        title.performClick();
        TestSupport.runPending();
        assertEquals(3, ((ViewPager) detail.findViewById(TestSupport.id("detail2_pager"))).getCurrentItem());
        assertEquals("5", text(detail, "detail2_sharenum"));
        assertTrue(more.isFinishing());
    }

    @Test
    public void anImageOfTheBodyOpensFullScreenAndPages() throws Exception {
        Detail2FragmentActivity detail = open(Detail2FragmentActivity.class, 0, "detail2");
        ViewGroup content = detail.findViewById(TestSupport.id("detail2_content"));
        // Child 2 of the body layout is taken as the second image. Its click listener is attached
        // after the view itself, so the test waits for the listener before clicking.
        ImageView second = (ImageView) content.getChildAt(2);
        TestSupport.await(second::hasOnClickListeners);
        second.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The viewer gets every image of the body and opens on index 1 because the second image
        // was clicked; paging back to 0 must then load the first image.
        assertEquals(1, intent.getIntExtra("image_source_type", 0));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("richImageList")).size());

        ImageViewerFragmentActivity viewer = Robolectric.buildActivity(ImageViewerFragmentActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(TestSupport.id("imageviewer_pager"));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The image of the newly shown page loads after the page change, so the test waits until
        // the gif view in the pager's first child has a drawable.
        TestSupport.await(() -> ((ImageView) pager.getChildAt(0).findViewById(TestSupport.id("gif_imageview"))).getDrawable() != null);
    }

    @Test
    public void theLinkButtonOpensTheArticlesLink() throws Exception {
        Detail2FragmentActivity detail = open(Detail2FragmentActivity.class, 1, "detail2");
        detail.findViewById(TestSupport.id("detail2_link_btn")).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewClientActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/news/202", web.getStringExtra("weburl"));
    }

    @Test
    public void detail1ListsTheCommentsAndLoadsMoreAtTheBottom() throws Exception {
        // Twenty-one comments are posted to topic 202 as alice before its article opens. A page
        // holds 20 (as the wait below shows), so a second page is needed. The order expected is
        // newest first: Comment 21 heads page one, and Comment 1 is the only row that More adds.
        PostsServiceImpl posts = new PostsServiceImpl(app);
        new UserServiceImpl(app).login("alice", "alice123");
        for (int i = 1; i <= 21; i++) {
            assertNull(posts.replyTopic(1, 202, "[{\"type\":0,\"infor\":\"Comment " + i + "\"}]", null, -1, false, -1));
        }
        Detail1FragmentActivity detail = open(Detail1FragmentActivity.class, 1, "detail1");
        ViewPager pager = detail.findViewById(TestSupport.id("detail1_pager"));
        ListView comments = ((Detail1FragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(TestSupport.id("detail1_listview"));
        Adapter rows = ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
        TestSupport.await(() -> rows.getCount() == 20);
        assertEquals("Comment 21", ((ReplyModel) rows.getItem(0)).getReplyContent());

        // The button at the bottom of the list.
        TextView more = (TextView) ((ViewGroup) comments.getAdapter().getView(comments.getCount() - 1, null, comments)).getChildAt(0);
        assertEquals("More", more.getText().toString());
        // More fetches page two and appends it to the rows already shown, so the count grows from
        // 20 to 21 instead of being replaced.
        more.performClick();
        TestSupport.await(() -> rows.getCount() == 21);
        assertEquals("Comment 1", ((ReplyModel) rows.getItem(20)).getReplyContent());
    }

    @Test
    public void favouriteThenUnfavouriteChangesWhatTheServerKeeps() throws Exception {
        new UserServiceImpl(app).login("alice", "alice123");
        Detail1FragmentActivity detail = open(Detail1FragmentActivity.class, 2, "detail1");
        View favor = detail.findViewById(TestSupport.id("detail1_favor_btn"));
        // The same button toggles. The first click favours topic 203 and the second removes it.
        // Each time, the test checks both the counter view and what the info API reports.
        favor.performClick();
        TestSupport.await(() -> "1".equals(text(detail, "detail1_favornum")));
        // is_favors is computed for the requesting user, so a value of 1 here relies on the login
        // above holding for this new service instance as well.
        assertEquals(1, new InfoServiceImpl(app).getInfoPost(1, 203).getIsFavors());

        favor.performClick();
        TestSupport.await(() -> "0".equals(text(detail, "detail1_favornum")));
        assertEquals(0, new InfoServiceImpl(app).getInfoPost(1, 203).getIsFavors());
    }

    @Test
    public void shareRaisesTheShareCount() throws Exception {
        Detail1FragmentActivity detail = open(Detail1FragmentActivity.class, 0, "detail1");
        detail.findViewById(TestSupport.id("detail1_share_btn")).performClick();
        TestSupport.await(() -> "9".equals(text(detail, "detail1_sharenum")));
        // The share endpoint increments the topic's share count on the server, so article 201 goes
        // from its seeded 8 to 9 both on screen and in the info API.
        assertEquals(9, new InfoServiceImpl(app).getInfoPost(1, 201).getShareNum());
    }
}
