/*
 * Logs in against StubServer and checks that the id, the role and the moderated boards hold across
 * fresh service instances built on the same context. After logout, the same checks fail and a
 * favorite-list request comes back as a single error item.
 */
package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.UserService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserServiceImplTest {

    /**
     * Every service below is built on this one application context, so the new
     * ModeratorServiceImpl instances see the login made through `users`.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The services send their requests to StubServer, so it must be running before any call in
        // the test.
        StubServer.start();
    }

    /** The session keeps the role and the moderated boards; requests after a log out carry none. */
    @Test
    public void theSessionKeepsTheModeratedBoardsUntilLogOut() {
        UserService users = new UserServiceImpl(context);
        FavoriteService favorites = new FavoriteServiceImpl(context);
        // The test treats a null return from login as success.
        assertNull(users.login("mod@example.com", "mod123"));
        assertEquals(3, users.getLoginUserId());
        assertEquals(4, users.getRoleNum());
        assertFalse(users.currentUserIsAdmin());
        // Both calls pass the same second argument, 3, which is the logged-in id read above; only
        // the first argument 11 is allowed.
        assertTrue(new ModeratorServiceImpl(context).BoardPermission(11, 3));
        assertFalse(new ModeratorServiceImpl(context).BoardPermission(1, 3));

        users.logout();
        assertFalse(users.isLogin());
        // The permission that passed before logout now fails, so the moderated boards end with the
        // session.
        assertFalse(new ModeratorServiceImpl(context).BoardPermission(11, 3));
        // A refused request still returns a list: one item whose error code says why, not an empty
        // list.
        List<TopicModel> failed = favorites.getUserFavoriteList(1, 20);
        assertEquals(1, failed.size());
        assertEquals("not_login", failed.get(0).getErrorCode());
    }
}
