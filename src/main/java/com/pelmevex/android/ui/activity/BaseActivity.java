/*
 * Supplies the shared setup and helpers for the app's plain activities. onCreate prepares the
 * resource lookup, load dialog, keyboard service, forum key and handler, and registers the
 * activity with the application. It then runs the subclass hooks initData, initViews and
 * initWidgetActions, in that order, but only when the global board cache holds entries or the
 * activity is the splash screen; any other activity starts the channel activity instead. The forum
 * receiver is registered on resume and unregistered on pause, except on the splash screen.
 * startActivity, onBackPressed and finish add fixed transition animations.
 */
package com.pelmevex.android.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.android.application.ABMApplication;
import com.pelmevex.android.ui.activity.delegate.ForumConfigImpl;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;
import com.pelmevex.android.ui.widget.ABMLoadDialog;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends Activity {

    /**
     * Held so onDestroy can remove this activity again and closeApplication can finish every
     * activity the application has collected.
     */
    public ABMApplication baseApplication;

    /**
     * Replaced on each showProgressDialog call, so hideProgressDialog and back act on the most
     * recently shown dialog.
     */
    protected ProgressDialog myDialog;

    protected Intent intent;

    protected Handler mHandler;

    private InputMethodManager imm;

    public MCResource infoResource;
    
    private MCForumReceiver forumReceiver;
    
    protected String appKey;
 
    protected ABMLoadDialog abmLoadDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but only registered in onResume and unregistered in onPause.
        forumReceiver = new MCForumReceiver(this);
        infoResource = MCResource.getInstance(this.getApplicationContext());
        // The dialog style is looked up by name through infoResource, so infoResource must be
        // assigned first.
        abmLoadDialog = new ABMLoadDialog(this, infoResource.getStyleId("loadDialog"));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        appKey =new ForumServiceImpl().getForumKey(this);
        mHandler = new Handler();
        baseApplication=(ABMApplication)getApplication();
        // Paired with remove in onDestroy, which keeps the application's collection limited to
        // activities that have not been destroyed.
        baseApplication.addAcitvity(this);
        // Requested before the hooks run, because Android refuses window features once content has
        // been added, and initViews is where subclasses build their content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Map<Integer, List<BoardModel>> map = ABMGlobalHelper.getInstance(this.getApplicationContext()).getAllBoardCacheMap();
        // A null or empty cache means the board data is not loaded yet. Only the splash screen may
        // build its views in that state.
        if(map != null && !map.isEmpty()) {
        	initData();
        	initViews();
        	initWidgetActions();  
        }else {
    		if(this instanceof SplashScreenActivity) {
    			initData();
        		initViews();
        		initWidgetActions();
    		}else{
    			// The current activity's hooks are skipped on this path, so its views and
    			// listeners are never set up.
    			ABMSelectActivityHelper.getInstance(this.getApplicationContext()).startChannelActivity(null);
    		}
    		
        } 
        // Runs on every create, after the hooks, whichever branch was taken.
        MCForumHelper.setForumConfig(new ForumConfigImpl());
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GIF reset is keyed by this instance's toString, so it only touches views tied to
        // this activity.
        MCAdExhibitionHelper.resetGifView(this, this.toString());
        
      baseApplication.remove(this);
    }

      protected void closeApplication(){
          baseApplication.finishAllActivity();
      }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        MCAdExhibitionHelper.checkReceiver(this);
        // The splash screen never registers the receiver, and onPause uses the same test, so
        // register and unregister calls stay paired.
        if (!(this instanceof SplashScreenActivity)) {
        	forumReceiver.regBroadcastReceiver();
		}
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        if (!(this instanceof SplashScreenActivity)) {
        	forumReceiver.unregBroadcastReceiver();
		}
        
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initWidgetActions();

    protected void warnMessageById(String warnMessId) {
        // The argument is a string resource name; infoResource turns it into an id, and Toast
        // resolves the text from that id.
        Toast.makeText(this, infoResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * messageName is a string resource name and task may be null. Pressing back while the dialog
     * is up hides it and cancels the task with interruption, but only if the task has not
     * finished.
     */
    protected void showProgressDialog(String messageName, final AsyncTask task) {
        myDialog = new ProgressDialog(BaseActivity.this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(this.getResources().getString(infoResource.getStringId("dialog_tip")));
        myDialog.setMessage(this.getResources().getString(infoResource.getStringId(messageName)));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideProgressDialog();
                    if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }                    
                }
                // Returning true consumes every key, not just back, so the dialog's own cancel
                // handling and the activity never see key presses while it shows.
                return true;
            }
        });
        myDialog.show();
    }

    protected void hideProgressDialog() {
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

    /**
     * With a dialog on screen, the first call closes only the dialog and a second call finishes
     * the activity.
     */
    protected void back() {
        if (myDialog != null && myDialog.isShowing()) {
            hideProgressDialog();
        }else{
        finish();
        }
    }

    /**
     * getCurrentFocus() returns null when nothing has focus, and then nothing is hidden.
     */
    public void hideSoftKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftKeyboard() {
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void showSoftKeyboard(View view) {
        // Focus is moved to the view first, so the input method attaches to that view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not just one.
        notificationManager.cancelAll();
    }
    @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Called right after starting the activity, so the animation pair applies to this
		// transition.
		overridePendingTransition(infoResource.getAnimId("push_up_in"), infoResource.getAnimId("press_on_out"));
	}
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed normally ends in finish, which applies the same pair again; both
		// calls use identical animations.
		overridePendingTransition(infoResource.getAnimId("press_on_in"), infoResource.getAnimId("push_down_out"));
	}
	   @Override
		public void finish() {
			super.finish();
			overridePendingTransition(infoResource.getAnimId("press_on_in"), infoResource.getAnimId("push_down_out"));
		}
}
