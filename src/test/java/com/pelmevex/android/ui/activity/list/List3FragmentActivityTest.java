/*
 * Checks the third list style against the stub server. Opened with the first board of category 1,
 * as the channel screen opens it, the list shows two pages of articles and updates its page
 * counter as the pager moves. Tapping an article tile starts the first detail style with that
 * article.
 */
package com.pelmevex.android.ui.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.android.TestSupport;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.Detail1FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class List3FragmentActivityTest {

    @Test
    public void aBoardShowsItsArticlesPagesOnAndOpensOne() throws Exception {
        TestSupport.reset();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The board map is fetched synchronously so that the board model exists before the list
        // screen's intent is built.
        ABMGlobalHelper helper = ABMGlobalHelper.getInstance(app);
        // The channel screen's tile for "Headlines" opens the list with the board.
        Intent intent = new Intent(app, List3FragmentActivity.class)
                .putExtra("boardModel", helper.syncGetBoardMap(false).get(1).get(0));
        List3FragmentActivity list = Robolectric.buildActivity(List3FragmentActivity.class, intent).setup().get();
        ViewPager pager = list.findViewById(TestSupport.id("list3_pager"));
        // The pager only gets its pages once the article list has arrived. The test waits for two
        // pages and then runs the queued work before reading the page-count label.
        TestSupport.await(() -> pager.getAdapter().getCount() == 2);
        TestSupport.runPending();
        assertEquals("2", ((TextView) list.findViewById(TestSupport.id("list3_pagesize"))).getText().toString());

        pager.setCurrentItem(1);
        TestSupport.runPending();
        // The labels count from 1, so pager item 1 reads as page 2.
        assertEquals("2", ((TextView) list.findViewById(TestSupport.id("list3_currentpage"))).getText().toString());
        assertNotNull(TestSupport.findText(pager, "Bike lanes on Main Street"));

        View tile = TestSupport.findText(pager, "Night market returns");
        // The view found holds only the text; the click listener sits on an enclosing tile, found
        // by walking up the parents. If no ancestor had a listener, the walk would end in a failed
        // cast or a null.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Detail1FragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The article travels serialised in the infoTopicModel extra, the same way open in
        // DetailFragmentActivityTest passes it.
        assertEquals(207, ((InfoTopicModel) detail.getSerializableExtra("infoTopicModel")).getTopicId());
    }
}
