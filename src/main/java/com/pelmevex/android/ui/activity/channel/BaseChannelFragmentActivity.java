/*
 * Base screen for the channel activities: on create it prepares the forum, and initData installs
 * the plaza search delegate. initWidgetActions wires the shared toolbar buttons (share, personal
 * home behind a login check, ad channel web page, plaza search) to whichever views a subclass
 * looked up. Subclasses must assign mPager, channelPageBtn1, channelPageBtn2 and totlePage. The
 * pager keeps an edge page at each end, position 0 and totlePage+1. Selecting either snaps back to
 * the nearest real page, while selecting a real page flips the page-number indicator between the
 * two page buttons. The back key asks for confirmation before leaving the app or shutting it down.
 */
package com.pelmevex.android.ui.activity.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.android.ui.activity.BaseFragmentActivity;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.plaza.PlazaSearchConfigImpl;
import com.pelmevex.android.ui.widget.ABMCamera;
import com.pelmevex.android.util.MCAutogenShareHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.PlazaActivity;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;
import com.brasanix.update.android.os.service.helper.UpdateOSServiceHelper;

import java.util.List;

public class BaseChannelFragmentActivity extends BaseFragmentActivity {
	protected ViewPager mPager;
	protected Button channelPageBtn1;
	protected Button channelPageBtn2;
	
	protected ImageButton channelPlazaBtn;
	protected ImageButton channelShareBtn;
	protected ImageButton channelMyBtn;
	protected ImageButton channelRefreshBtn;
	protected ImageButton channelAdChannelBtn;
	
	protected TextView channelAppName;
	
	protected BoardService boardService;
	protected List<BoardCategoryModel> boardCategoryList;
    protected List<BoardModel> boardModelList;
    
	protected ForumModel forumModel;
	/**
	 * Number of real pages; real pages sit at pager positions 1 through totlePage, and positions 0
	 * and totlePage+1 are the edge pages.
	 */
	protected int totlePage;
	/**
	 * Starts at 1 because position 0 is an edge page, not a real one.
	 */
	protected int currentPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCForumHelper.prepareToLaunchForum(this); //初始化论坛
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		// Set here so the delegate is in place before the plaza button can open PlazaActivity.
		PlazaConfig.getInstance().setPlazaDelegate(new PlazaSearchConfigImpl());
	}

	@Override
	protected void initWidgetActions() {
		// mPager is used without a null check, so the subclass must have assigned it in initViews
		// before this runs; the buttons below are checked because a layout may lack them.
		mPager.setOnPageChangeListener(new ViewPageChangeListener());
		if(channelShareBtn != null){
			channelShareBtn.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                MCAutogenShareHelper.shareAppInfo(BaseChannelFragmentActivity.this);
	            }
	        });
		}
		if(channelMyBtn != null){
			channelMyBtn.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                //个人
	                if(LoginInterceptor.doInterceptor(BaseChannelFragmentActivity.this, null,null)){

	                    Intent intent = new Intent();
	                    intent.setClass(getApplicationContext(), UserHomeFragmentActivity.class);
	                    // CLEAR_TOP reuses an existing UserHomeFragmentActivity and drops
	                    // activities above it instead of stacking a second copy.
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(intent);
	                }

	            }
	        });
		}
		
		if(channelAdChannelBtn != null){
			// The ad channel button is shown only when the stored channel id equals 1002, and for
			// any other id it is removed from the layout with GONE.
			if(SharedPreferencesDB.getInstance(this.getApplicationContext()).getChannelId() == 1002){
				channelAdChannelBtn.setVisibility(View.VISIBLE);
			}else{
				channelAdChannelBtn.setVisibility(View.GONE);
			}
		}
		
		if(channelAdChannelBtn != null){
		channelAdChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BaseChannelFragmentActivity.this, WebViewClientActivity.class);
                Bundle bundle = new Bundle();
                // The web page address comes from the mc_ad_channel_url string resource and
                // travels under the "weburl" key.
                bundle.putString("weburl", getResources().getString(infoResource.getStringId("mc_ad_channel_url")));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
		}
		
		if(channelPlazaBtn != null){
			channelPlazaBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(BaseChannelFragmentActivity.this, PlazaActivity.class);
	                ForumService forumService=new ForumServiceImpl();
	                UserService userService = new UserServiceImpl(getApplicationContext());
	                SharedPreferencesDB shareDB=SharedPreferencesDB.getInstance(getApplicationContext());
	                // The plaza model carries the stored forum id, the forum key and the logged-in
	                // user id, plus a single search type of 3, and is passed under the
	                // "plazaIntentModel" extra.
	                IntentPlazaModel model = new IntentPlazaModel();
	                model.setForumId(shareDB.getForumid());
	                model.setForumKey(forumService.getForumKey(getApplicationContext()));
	                model.setUserId(userService.getLoginUserId());
	                int[] searchTypes={3};
	                model.setSearchTypes(searchTypes);
	                intent.putExtra("plazaIntentModel", model);
	                startActivity(intent);
	            }
	        });
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	
	@Override
    protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Whichever page button is visible holds the current page number; the flip animation runs only
	 * when that text differs from the new position, so reselecting the page already shown starts
	 * nothing.
	 */
	protected void pageChangeAnim(int position){
		Button moveBtn;
        if (channelPageBtn1.getVisibility() == View.VISIBLE){
        	moveBtn = channelPageBtn1;
        }else{
        	moveBtn = channelPageBtn2;
        }
		
        String positionText = "" + position;
        if (!positionText.equals(moveBtn.getText())) {
            ABMCamera rCamera = new ABMCamera(true);
            rCamera.setAnimationListener(new pageAnimation(position));
            moveBtn.startAnimation(rCamera);
        }
	}
	
	/**
	 * Listener for the first half of the flip: when it ends it hides the visible button, writes
	 * the page number into the hidden one, then starts a second ABMCamera animation on that button
	 * and shows it, so the two buttons swap roles on every page change.
	 */
	protected class pageAnimation implements Animation.AnimationListener {
        int page;

        public pageAnimation(int page) {
            this.page = page;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
        	Button moveBtn;
            // Example: button 1 visible showing "1" and page 2 selected, so button 1 goes GONE,
            // button 2 gets "2" and is animated in.
            if (channelPageBtn1.getVisibility() == View.VISIBLE){
            	moveBtn = channelPageBtn2;
            	channelPageBtn1.setVisibility(View.GONE);
                channelPageBtn2.setText("" + page);
            }else{
            	moveBtn = channelPageBtn1;
            	channelPageBtn2.setVisibility(View.GONE);
                channelPageBtn1.setText("" + page);
            }
            // 处理第二个view
            ABMCamera rotation = new ABMCamera(false);
            moveBtn.startAnimation(rotation);
            moveBtn.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		
		@Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example with totlePage 3: positions run 0 to 4, selecting 0 jumps to 1 and selecting
            // 4 jumps to 3. That setCurrentItem call fires onPageSelected again for the real page,
            // which then reaches pageChangeAnim.
            currentPosition = position;
            // first and last pages are edge pages; move back to the nearest real page
            if(position==0){
                currentPosition = position+1;
                mPager.setCurrentItem(currentPosition);
            }else if(position==totlePage+1){
                currentPosition = position-1;
                mPager.setCurrentItem(currentPosition);
            }else{
                pageChangeAnim(position);
            }
        }

    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is handled, so held-key repeats and the
		// ACTION_UP are not turned into extra dialogs; every other key event goes to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(infoResource.getStringId("dialog_exit_title")).setIcon(android.R.drawable.ic_dialog_info);
			dialog.setPositiveButton(
					infoResource.getStringId("dialog_confirm"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// While checkIsLoading reports true, confirming only sends the user to
							// the home screen and leaves the app running. Otherwise it logs out of
							// the forum, stops the update notice service and resets the ad state
							// before finishing every activity.
							if(MCAdExhibitionHelper.checkIsLoading(getApplicationContext())){
								Intent home = new Intent(Intent.ACTION_MAIN);
	                            home.addCategory(Intent.CATEGORY_HOME);
	                            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                            startActivity(home);
	                        }else{
	                        	MCForumHelper.LogoutForum(BaseChannelFragmentActivity.this);
	                            UpdateOSServiceHelper.stopUpdateNoticeService(BaseChannelFragmentActivity.this);
	                            MCAdExhibitionHelper.resetAd(BaseChannelFragmentActivity.this, appKey);
	                            baseApplication.finishAllActivity();
	                        }
						}
					})
					.setNegativeButton(
							infoResource.getStringId("dialog_cancel"), null)
					.show();
			// Returning true consumes the back press, so the activity is not closed by the default
			// back handling.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
    
}
