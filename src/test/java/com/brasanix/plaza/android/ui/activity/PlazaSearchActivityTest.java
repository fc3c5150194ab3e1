/*
 * Runs the plaza search screen with the extras the list screen's search button would give, against
 * StubServer. An unknown word shows a no-result text inside the list. A known word shows exactly
 * one article, and clicking it opens the detail screen with that topic and the source "search".
 * The search delegate must be set in setUp, because the screen reads it from the PlazaConfig
 * singleton.
 */
package com.brasanix.plaza.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.Detail1FragmentActivity;
import com.pelmevex.android.ui.activity.plaza.PlazaSearchConfigImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlazaSearchActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the cached singletons so SharedPreferencesDB below is rebuilt on this test's
        // application.
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // What the channel screen sets when the app starts.
        PlazaConfig.getInstance().setPlazaDelegate(new PlazaSearchConfigImpl());
    }

    @Test
    public void searchShowsNoResultForAnUnknownWordAndOpensAnArticleItFinds() throws Exception {
        // The extras of the list screen's search button.
        IntentPlazaModel model = new IntentPlazaModel();
        // The forum id comes from stored preferences and the key from ForumServiceImpl. Search
        // type 3 is passed as the only type.
        model.setForumId(SharedPreferencesDB.getInstance(app).getForumid());
        model.setForumKey(new ForumServiceImpl().getForumKey(app));
        model.setSearchTypes(new int[] { 3 });
        Intent intent = new Intent(app, PlazaSearchActivity.class).putExtra("plazaIntentModel", model);
        // The screen reads everything from the "plazaIntentModel" extra, so the model must be set
        // before it is built.
        PlazaSearchActivity search = Robolectric.buildActivity(PlazaSearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(TestSupport.id("pull_refresh_list"));
        EditText keyword = search.findViewById(TestSupport.id("key_word_edit"));

        keyword.setText("zebra");
        search.findViewById(TestSupport.id("search_btn")).performClick();
        // A search with no hits puts a message row in the list instead of leaving it empty.
        TestSupport.await(() -> TestSupport.findText(list, "No article has this word.") != null);

        // The second search runs in the same screen and replaces the first search's rows.
        keyword.setText("Metro");
        search.findViewById(TestSupport.id("search_btn")).performClick();
        TestSupport.await(() -> TestSupport.findText(list, "New metro line opens") != null);
        // The pull-to-refresh list adds header and footer views; subtracting them leaves the
        // number of result rows, here one.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        TextView result = TestSupport.findText(list, "New metro line opens");
        // getPositionForView already counts the headers, so this is the adapter position of the
        // row. The id 202 matches the topic id checked in the detail extras.
        list.performItemClick(result, list.getPositionForView(result), 202);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(Detail1FragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole topic as a serialized InfoTopicModel: topic 202 on
        // board 1.
        InfoTopicModel topic = (InfoTopicModel) detail.getSerializableExtra("infoTopicModel");
        assertEquals(202, topic.getTopicId());
        assertEquals(1, topic.getBoardId());
        assertEquals("search", detail.getStringExtra("source"));
    }
}
