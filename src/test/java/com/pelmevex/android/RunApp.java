/*
 * Walks the app's screens from a launcher activity, building up to ten activities in turn from the
 * intents they start. For each screen, nextScreen first runs its tasks and looper for up to three
 * seconds of looper time and takes whatever it started. The screen is then idled again, its shown
 * texts are printed, and its decor view is drawn to a PNG. When a screen started nothing, wayOn
 * finds the first board or article tile, clicks it, and polls again.
 */
package com.pelmevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.forum.android.model.BoardModel;
import com.pelmevex.android.ui.activity.channel.BaseChannelFragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.list.List3FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (see README): starts the replacement server, launches the manifest's launcher
 * activity (or the one -Dlauncher names), follows the screens it opens (pressing the first board, then
 * its first article, where a screen opens nothing by itself), and prints each screen's texts and saves
 * a picture of it in target/screens/. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent gives the package's launcher; setClassName below replaces only its
        // class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The app's launcher, or the other launcher activity of the manifest that -Dlauncher=<class> names.
        intent.setClassName(app, System.getProperty("launcher", "com.pelmevex.android.ui.activity.SplashScreenActivity"));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists, so earlier pictures with the same
        // names are overwritten.
        dir.mkdirs();
        // Stops after ten screens, or as soon as a screen leads nowhere.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // asSubclass throws if the named class is not an Activity, which ends the run.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Polls before drawing, so the picture shows the screen after its startup tasks ran.
            // The started intent is consumed here.
            Intent next = nextScreen(activity);
            // Lets the screen lay out again what changed since it started, before it is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<String>();
            collectTexts(root, texts);
            System.out.println("Screen " + screen + ": " + type.getName());
            System.out.println("  texts: " + texts);
            // The bitmap takes the decor view's laid-out size. Real pixels need the NATIVE
            // graphics mode set on the class.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("  picture: " + png.getPath());
            // Only a screen that started nothing on its own gets a click.
            View wayOn = next == null ? wayOn(activity) : null;
            if (wayOn != null) {
                wayOn.performClick();
                next = nextScreen(activity);
            }
            intent = next;
        }
    }

    /** The screen the activity opens within 3 seconds of its own time, or null. */
    private static Intent nextScreen(Activity activity) throws Exception {
        Intent next = null;
        // Thirty rounds of 100 ms make three seconds of looper time. Each round checks the
        // activity's own starts, then those made through the application context.
        for (int step = 0; next == null && step < 30; step++) {
            TestSupport.runPending();
            // Screens that wait a while before they go on see the time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
        }
        return next;
    }

    /**
     * What a user presses to go on where the screen opens nothing by itself: the first board's tile
     * on the channel screen, the first article's on a board's list.
     */
    private static View wayOn(Activity activity) {
        ABMGlobalHelper helper = ABMGlobalHelper.getInstance(activity);
        String text = null;
        if (activity instanceof BaseChannelFragmentActivity) {
            // On a channel screen, the tile to press shows the first board's name under key 1 of
            // the board cache.
            text = helper.getAllBoardCacheMap().get(1).get(0).getBoardName();
        } else if (activity instanceof List3FragmentActivity) {
            BoardModel board = (BoardModel) activity.getIntent().getSerializableExtra("boardModel");
            // On a list screen, the board comes from the "boardModel" extra, and the tile shows
            // the title of that board's first cached topic.
            text = helper.getAllInfoTopicMap().get(board.getBoardId()).get(0).getTitle();
        }
        View view = text == null ? null : TestSupport.findText(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text view to the nearest ancestor with a click listener, because
        // the text itself is often not what handles the click.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped along with all its children, so hidden pages do not
        // add texts.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
