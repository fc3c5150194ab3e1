/*
 * Checks that HeartMsgServiceImpl's heartbeat polls leave
 * BaseRestfulApiRequester.LAST_REQUEST_TIME unchanged, and that the messages they bring stay
 * unread until updateMessage marks them. The test logs in, polls once, reads and marks the
 * messages from user 5, and polls again to see the unread total fall from 2 to 0. It logs out at
 * the end.
 */
package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.pelmevex.android.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeartMsgServiceImplTest {

    /**
     * HeartMsgOSService stops after ten minutes without a forum request, so its own heartbeats
     * must not count as one; the messages they bring stay unread until read.
     */
    @Test
    public void heartbeatsKeepMessagesUnreadAndDoNotCountAsUse() throws Exception {
        StubServer.start();
        TestSupport.reset();
        Context context = RuntimeEnvironment.getApplication();
        // A null result from login means it succeeded; anything else would be an error.
        assertNull(new UserServiceImpl(context).login("alice", "alice123"));
        // A snapshot of the shared static timestamp, taken after login so that only the heartbeat
        // could move it.
        long lastRequest = BaseRestfulApiRequester.LAST_REQUEST_TIME;
        HeartMsgService heartMsg = new HeartMsgServiceImpl(context);

        List<HeartMsgModel> beat = heartMsg.getHeartBeatListByNet();
        assertEquals(lastRequest, BaseRestfulApiRequester.LAST_REQUEST_TIME);
        assertEquals(2, beat.get(0).getMsgTotalNum());
        // The heartbeat also carries the polling interval the server asks for, here 15000.
        assertEquals(15000, beat.get(0).getHbTime());
        assertEquals(1, heartMsg.getMessageList(5).size());
        heartMsg.updateMessage(heartMsg.getMessageList(5));
        // After marking, the heartbeat stored locally still holds one entry.
        assertEquals(1, heartMsg.getHeartBeatListLocally().size());
        assertEquals(0, heartMsg.getHeartBeatListByNet().get(0).getMsgTotalNum());
        new UserServiceImpl(context).logout();
    }
}
