/*
 * Checks that a failed topic-list request through InfoServiceImpl comes back as a one-item list
 * carrying the server's error code. It also checks that MCForumErrorUtil turns that code into the
 * message the screens show.
 */
package com.pelmevex.android.service.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.pelmevex.android.model.InfoTopicModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoServiceImplTest {

    /** The helper gives null for a failed answer; the screens read the code from the first item. */
    @Test
    public void aFailedListIsOneItemWhoseCodeTheErrorUtilExplains() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Built on the application context, with StubServer already answering.
        InfoServiceImpl info = new InfoServiceImpl(context);

        // Asks for board 999, which the server answers with an error rather than topics.
        List<InfoTopicModel> failed = info.getInfoTopicList(999, 1, 6);
        assertEquals(1, failed.size());
        assertEquals("01010021", failed.get(0).getErrorCode());
        // The message comes from the app's resources through the context, not from the server's
        // answer.
        assertEquals("This board does not exist.", MCForumErrorUtil.convertErrorCode(context, "01010021"));
    }
}
