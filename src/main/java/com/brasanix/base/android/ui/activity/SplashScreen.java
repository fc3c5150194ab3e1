/*
 * Full-screen splash screen that prepares the forum and the ad offers, then, after
 * defaultDelayMillis, starts HomeTopicFragmentActivity and finishes itself. initViews gives the
 * background image the full screen width and 1.5 times that width as height. Any height left below
 * it goes to a bottom area that shows a progress bar.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.ui.activity.helper.MCOffersManager;
import com.brasanix.ad.android.util.PhoneUtil;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;

import java.util.List;

/**
 * 欢迎页面
 *
 */
public class SplashScreen extends BaseActivity {
    
    /**
     * 默认延迟,单位:毫秒
     */
    public Long defaultDelayMillis = 1200L;
    private RelativeLayout splashBottomLayout;
    private ImageView splashBackgroundImg;
    private MCProgressBar splashLoadingImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MCForumHelper.prepareToLaunchForum(this);
        
        MCOffersManager.initAd(this,appKey);
        
        // A Handler created here posts to the main thread's looper. Calling finish right after
        // startActivity keeps the back button from returning to the splash.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this, HomeTopicFragmentActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();
            }
        }, defaultDelayMillis);
    }

    @Override
    protected void initData() {
        
        
    }

    @Override
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(resource.getLayoutId("mc_forum_splash_activity"));
        splashBackgroundImg = (ImageView) findViewById(resource.getViewId("mc_forum_splash_background_img"));
        splashBottomLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_splash_bottom_layout"));
        splashLoadingImg = (MCProgressBar) findViewById(resource.getViewId("mc_forum_splash_loading_img"));
        
        // 动态调整问题
        int screenHeight = PhoneUtil.getDisplayHeight(this);
        
        int screenWidth = PhoneUtil.getDisplayWidth(this);
        
        // Example: a 720-pixel-wide screen gives a 1080-pixel image. On a 1280-pixel-tall screen,
        // that leaves a 200-pixel bottom area.
        int imgHeight = (int)(screenWidth*1.5);
        
        int bottomBoxHeight = screenHeight - imgHeight;
        
        android.widget.RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams) splashBackgroundImg.getLayoutParams();
        imgLps.width = screenWidth;
        imgLps.height = imgHeight;
        
        // When the image fills the height or more, the bottom area is hidden and its progress bar
        // is never shown.
        if (screenHeight <= imgHeight) {
            splashBottomLayout.setVisibility(View.GONE);
        } else {
            splashBottomLayout.getLayoutParams().width = screenWidth;
            splashBottomLayout.getLayoutParams().height = bottomBoxHeight;
            splashBottomLayout.setVisibility(View.VISIBLE);
            splashLoadingImg.show();
        }
    }

    @Override
    protected void initWidgetActions() {
        
        
    }

    @Override
    protected List<String> getRecycledImgUrls() {
        return null;
    }

}
