/*
 * Checks that a photo picked from the gallery in the user info settings is uploaded as the
 * logged-in user's icon. The test reaches the settings the way the app does: it presses the button
 * on the settings screen and builds each screen from the intent the previous one started. It
 * answers the GET_CONTENT pick with a PNG it writes itself, then confirms the change. It ends by
 * comparing the bytes the stub server stored with the bytes served from the icon URL that the
 * user's info now names.
 */
package com.pelmevex.android.ui.activity;

import static com.pelmevex.android.TestSupport.id;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.TestSupport;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoSettingActivityTest {

    @Test
    public void aPhotoFromTheGalleryBecomesTheIconTheHomeShows() throws Exception {
        // The server handle is kept so the uploaded bytes can be read back at the end.
        ForumApi forum = StubServer.start().api(ForumApi.class);
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        ABMGlobalHelper.getInstance(app).syncGetBoardMap(false);
        TestSupport.logIn("alice", "alice123");

        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
        settings.findViewById(id("mc_forum_user_info_setting_btn")).performClick();
        UserInfoSettingActivity info = Robolectric.buildActivity(UserInfoSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        info.findViewById(id("mc_forum_user_local_photo_btn")).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 80x60 PNG is written to the app's files directory, so the result intent points at a
        // real file the screen can read.
        File photo = new File(app.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the pick result as if the gallery had returned it, and the preview box must
        // then become visible.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, info.findViewById(id("user_preview_box")).getVisibility());

        info.findViewById(id("sure_btn")).performClick();
        // The test waits for the toast because the upload finishes after the click returns.
        TestSupport.await(() -> "Your picture is changed.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(((ImageView) info.findViewById(id("mc_forum_user_icon_img"))).getDrawable());
        // The home loads the icon that the user's info names: the uploaded picture.
        String icon = new UserServiceImpl(app).getUserInfo(4).getIcon();
        assertArrayEquals(forum.upload("icon/4.jpg"), StubServer.readAll(new URL(icon).openStream()));
    }
}
