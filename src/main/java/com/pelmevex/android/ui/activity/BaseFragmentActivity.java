/*
 * Provides the same shared setup and helpers as the plain activity base, built on the support
 * FragmentActivity so subclasses can host fragments. onCreate prepares the resources, dialogs,
 * keyboard service, forum key and handler, and registers with the application. It then runs
 * initData, initViews and initWidgetActions, but only if the global board cache has entries or the
 * activity is a BaseChannelFragmentActivity; any other activity starts the channel activity.
 * Unlike the plain base, the forum receiver is registered on every resume, and instance state
 * saving is replaced with an empty override.
 */
package com.pelmevex.android.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.android.application.ABMApplication;
import com.pelmevex.android.ui.activity.channel.BaseChannelFragmentActivity;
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

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Lets onDestroy remove this activity again and closeApplication finish all activities the
     * application tracks.
     */
    public ABMApplication baseApplication;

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
        forumReceiver = new MCForumReceiver(this);
        infoResource = MCResource.getInstance(this.getApplicationContext());
        // The style name is resolved through infoResource, which must be set by the line above.
        abmLoadDialog = new ABMLoadDialog(this, infoResource.getStyleId("loadDialog"));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        appKey =new ForumServiceImpl().getForumKey(this);
        mHandler = new Handler();
        baseApplication=(ABMApplication)getApplication();
        // Balanced by remove in onDestroy.
        baseApplication.addAcitvity(this);
        // Must come before any content is added, which happens in the subclass's initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Map<Integer, List<BoardModel>> map = ABMGlobalHelper.getInstance(this.getApplicationContext()).getAllBoardCacheMap();
        // A null or empty map means boards are not loaded. Only channel fragment activities still
        // build their screens then.
        if(map != null && !map.isEmpty()) {
        	initData();
        	initViews();
        	initWidgetActions();  
        }else {
    		if(this instanceof BaseChannelFragmentActivity) {
    			initData();
        		initViews();
        		initWidgetActions();
    		}else{
    			// On this path the current activity skips its hooks entirely and stays without
    			// views.
    			ABMSelectActivityHelper.getInstance(this.getApplicationContext()).startChannelActivity(null);
    		}
    		
        }
        // Set on every create, whichever branch ran above.
        MCForumHelper.setForumConfig(new ForumConfigImpl());

       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears GIF views keyed by this instance's toString.
        MCAdExhibitionHelper.resetGifView(this, this.toString());
      baseApplication.remove(this);
    }

      protected void closeApplication(){
          baseApplication.finishAllActivity();
      }

    @Override
    protected void onResume() {
        super.onResume();
        MCAdExhibitionHelper.checkReceiver(this);
        // There is no splash exception here, so every resume registers and every pause
        // unregisters.
        forumReceiver.regBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        forumReceiver.unregBroadcastReceiver();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a hint to the runtime.
        System.gc();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initWidgetActions();

    protected void warnMessageById(String warnMessId) {
        Toast.makeText(this, infoResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * messageName names a string resource and task may be null. Back hides the dialog and
     * interrupts the task if it is still running or pending.
     */
    protected void showProgressDialog(String messageName, final AsyncTask task) {
        myDialog = new ProgressDialog(BaseFragmentActivity.this);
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
                // Consumes every key while the dialog is visible.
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
     * The first call closes a visible dialog; only a call with no dialog showing finishes the
     * activity.
     */
    protected void back() {
        if (myDialog != null && myDialog.isShowing()) {
            hideProgressDialog();
        } else {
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
        // Requesting focus first gives the input method a target.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications.
        notificationManager.cancelAll();
    }
    @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The pair applies to the launch that was just started.
		overridePendingTransition(infoResource.getAnimId("push_up_in"), infoResource.getAnimId("press_on_out"));
	}
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling usually calls finish, which sets the same animation pair
		// again.
		overridePendingTransition(infoResource.getAnimId("press_on_in"), infoResource.getAnimId("push_down_out"));
	}
	   @Override
		public void finish() {
			super.finish();
			overridePendingTransition(infoResource.getAnimId("press_on_in"), infoResource.getAnimId("push_down_out"));
		}
	/**
	 * super is not called, so neither the activity's view state nor its fragment state is written
	 * to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
