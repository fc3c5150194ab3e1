/*
 * Shows a launch screen sized to the display and runs a background load before moving on to the
 * channel screen. LoadingAsyncTask spins the loading image, then on a worker thread starts the OS
 * service and loads the board map. When it finishes, it opens the channel screen with a slide-in
 * animation. fastLaunch is a shortcut: if a board map is already available, it cancels the task
 * and opens the channel screen at once. The back key is not handed on while this screen is shown.
 */
package com.pelmevex.android.ui.activity;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.constant.ABMConstant;
import com.pelmevex.android.os.service.ABMOSService;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;
import com.pelmevex.android.ui.widget.ABMRotateImageView;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;
import java.util.Map;

/**
 * 打开应用后显示的第一个界面
 * 
 */
public class SplashScreenActivity extends BaseActivity implements ABMConstant {

  private TextView             splashAppname;
  private ABMRotateImageView   rotateImageView;

  private LoadingAsyncTask     loadingAsyncTask;

  private ImageView            splashBackgroundImg;
  private RelativeLayout       splashBottomLayout;

  private ForumService         forumService;
  private UserService          userService;

  @Override
  protected void initData() {
    userService = new UserServiceImpl(this);
    forumService =  new ForumServiceImpl();
    
    // userService is created first because its login user id is part of the ad request, along with
    // the forum key.
    MCAdExhibitionHelper.haveAd(this, forumService.getForumKey(this), null, userService.getLoginUserId());
  }

  @Override
  protected void initViews() {
    // Android requires window features to be requested before setContentView adds content, so this
    // must stay first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(infoResource.getLayoutId("splash_screen"));

    splashAppname = (TextView) findViewById(infoResource.getViewId("splash_appname"));
    splashAppname.setText(ABMInfoUtil.getAppName(getApplicationContext()));
    rotateImageView = (ABMRotateImageView) findViewById(infoResource.getViewId("splash_loading_img"));

    splashBackgroundImg = (ImageView) findViewById(infoResource.getViewId("splash_background_img"));

    splashBottomLayout = (RelativeLayout) findViewById(infoResource.getViewId("splash_bottom_layout"));

    int displayHeight = ABMInfoUtil.getDisplayHeight(this);
    int displayWidth = ABMInfoUtil.getDisplayWidth(this);

    // The background image keeps a 2:3 width-to-height ratio. For example, on a 720x1280 display
    // it becomes 720x1080, leaving 200 px for the bottom layout.
    int imgHeight = (int) (displayWidth * 1.5);

    int bottomLayoutHeight = displayHeight - imgHeight;
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splashBackgroundImg.getLayoutParams();
    params.width = displayWidth;
    params.height = imgHeight;

    // If the image fills or overflows the screen height, there is no room left, so the bottom area
    // is removed from layout rather than given a zero or negative height.
    if (displayHeight <= imgHeight) {
      splashBottomLayout.setVisibility(View.GONE);
    } else {
      splashBottomLayout.getLayoutParams().width = displayWidth;
      splashBottomLayout.getLayoutParams().height = bottomLayoutHeight;

      splashBottomLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initWidgetActions() {
    loadingAsyncTask = new LoadingAsyncTask();
    loadingAsyncTask.execute(new Void[] {});
  }
  
  /**
   * Loads the board map synchronously on the calling thread. It acts only when the map is non-null
   * and non-empty. It needs initWidgetActions to have created loadingAsyncTask first.
   */
  public void fastLaunch() {
    Map<Integer, List<BoardModel>> boardMap = ABMGlobalHelper.getInstance(getApplicationContext()).syncGetBoardMap(true);
    if (boardMap != null && boardMap.size() != 0) {
      // A cancelled AsyncTask does not run onPostExecute, so the channel screen is not started a
      // second time by the task.
      loadingAsyncTask.cancel(true);
      ABMSelectActivityHelper.getInstance(getApplicationContext()).startChannelActivity(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    finish();
  }

  /**
   * The result type is unused: doInBackground always returns null, and only completion matters.
   */
  private class LoadingAsyncTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      // onPreExecute runs on the UI thread, so the spinner starts before any background work.
      rotateImageView.rotate();
    }

    @Override
    protected String doInBackground(Void... params) {
      // Runs on the worker thread. The board map is loaded here so the channel screen can find it
      // ready.
      ABMOSService.startOSService(getApplicationContext());
      ABMGlobalHelper.getInstance(getApplicationContext()).syncGetBoardMap(true);
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      // overridePendingTransition applies to the activity start just requested, so it must follow
      // startChannelActivity.
      ABMSelectActivityHelper.getInstance(SplashScreenActivity.this).startChannelActivity(null);
      overridePendingTransition(infoResource.getAnimId("push_left_in"),
          infoResource.getAnimId("push_left_out"));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {  
    case KeyEvent.KEYCODE_BACK:
      // Back is consumed here without calling the superclass, so the splash cannot be left during
      // loading. Every other key gets the default handling.
      return false; // 拦截back键
    default:  
      return super.onKeyDown(keyCode, event);  
    }  
  }

}
