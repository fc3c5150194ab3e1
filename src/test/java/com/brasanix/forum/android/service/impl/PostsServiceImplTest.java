package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.service.PostsService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostsServiceImplTest {

    /** Detail1Fragment takes the reply count from the page-1 topic row and stops at the last page. */
    @Test
    public void onlyPageOneBeginsWithTheTopicAndTheLastPageHasNoNext() throws Exception {
        StubServer.start();
        PostsService posts = new PostsServiceImpl(RuntimeEnvironment.getApplication());

        List<PostsModel> first = posts.getPostsByDesc(1, 201, 1, 2);
        assertEquals(3, first.size());
        assertEquals(1, first.get(0).getPostType());
        assertEquals(3, first.get(0).getTotalNum());
        assertEquals(1, first.get(0).getHasNext());
        assertEquals(1007, first.get(1).getReply().getReplyPostsId());

        List<PostsModel> last = posts.getPostsByDesc(1, 201, 2, 2);
        assertEquals(1, last.size());
        assertEquals(0, last.get(0).getPostType());
        assertEquals(1005, last.get(0).getReply().getReplyPostsId());
        assertEquals(0, last.get(0).getHasNext());
    }
}
