/*
 * Starts UpdateNoticeOSService the way the splash screen does, waits until it stops itself, and
 * checks what it left behind. Each check leaves either the server's pop notice shown as a dialog
 * or an update notification under UpdateNoticeReceiver's id. The second test changes the server's
 * release through UpdateApi and checks again, expecting no notification. A channel screen is built
 * in setUp because the notices are handled while that screen is up.
 */
package com.brasanix.update.android.os.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.UpdateApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeOSServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the board map and the channel screen use fresh singletons bound to
        // this application.
        TestSupport.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The channel screen listens for the notices while it shows.
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        // The controller is not kept; the built screen only needs to exist while the service runs.
        Robolectric.buildActivity(Channel3FragmentActivity.class).setup();
    }

    /** Runs the check as the splash starts it, until the service stops itself. */
    private void check() throws Exception {
        // Calls onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<UpdateNoticeOSService> service = Robolectric.buildService(UpdateNoticeOSService.class)
                .create().startCommand(0, 1);
        // The service ends its own work with stopSelf; waiting for that means its requests have
        // been answered.
        TestSupport.await(() -> shadowOf(service.get()).isStoppedBySelf());
        // One more pass delivers what the service posted to the main thread, such as the dialog or
        // the notification.
        TestSupport.runPending();
    }

    @Test
    public void theServersPopNoticeShowsItsDialog() throws Exception {
        check();
        // The pop notice is shown as the latest alert dialog, and its text is searched in the
        // dialog's window.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(),
                "The forum moves to a new server on Sunday night."));
    }

    @Test
    public void anUpdateNoticeShowsWhenTheServerHasANewerVersionOnly() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        check();
        // The notification is looked up by the receiver's fixed id, so a repeat check replaces it
        // rather than adding another.
        Notification notice = shadowOf(manager).getNotification(UpdateNoticeReceiver.UPDATE_NOTICE_ID);
        assertEquals("Version 1.1 is ready to download.", notice.tickerText.toString());
        // The tap intent's data is the server's download URL for the newer apk.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("http://127.0.0.1:18089/update/app30892-1.1.apk", tap.getDataString());

        // Clears the first notification, so a missing one after the second check cannot be hidden
        // by a leftover.
        manager.cancelAll();
        // StubServer.start() gives the running server here, and release(1) changes what it reports
        // for the next check.
        StubServer.start().api(UpdateApi.class).release(1);
        check();
        assertNull(shadowOf(manager).getNotification(UpdateNoticeReceiver.UPDATE_NOTICE_ID));
    }
}
