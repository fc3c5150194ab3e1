/*
 * Gives each forum screen its shared setup and helpers: onCreate fills resource, appKey, mHandler,
 * the image loader and the keyboard manager before calling the subclass hooks, so those hooks can
 * use them. The broadcast receiver is registered only between onResume and onPause. Subclasses
 * also get toasts, a cancellable progress dialog, back handling that closes that dialog first, and
 * keyboard hiding.
 */
package com.brasanix.base.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.util.List;

/**
 * Base for the forum's plain screens: onCreate runs initData, initViews and initWidgetActions in
 * that order; onDestroy drops the pictures getRecycledImgUrls names.
 */
public abstract class BaseActivity extends Activity {

	protected MCResource resource;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected Handler mHandler;
	protected String appKey;
	protected ProgressDialog myDialog;
	private InputMethodManager imm;
	private MCForumReceiver forumReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set, which initViews does later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resource = MCResource.getInstance(this);
		forumReceiver = new MCForumReceiver(this);
		appKey = new ForumServiceImpl().getForumKey(this);
		mHandler = new Handler();
		// The loader and resetGifView in onDestroy both use this screen's toString as key, tying
		// their state to this one instance.
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		initViews();
		initWidgetActions();
	}

	/** While a forum screen shows, the heartbeat's notifications and the pop notices reach the user. */
	@Override
	protected void onResume() {
		super.onResume();
		forumReceiver.regBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is not left registered while
		// the screen is in the background.
		forumReceiver.unregBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getRecycledImgUrls may give null, as BannedManageActivity does.
		asyncTaskLoaderImage.recycleBitmaps(getRecycledImgUrls());
		MCAdExhibitionHelper.resetGifView(this, toString());
	}

	protected abstract void initData();

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	/** The pictures this screen showed, dropped from memory when it closes. */
	protected abstract List<String> getRecycledImgUrls();

	protected void warnMessageById(String warnMessId) {
		// warnMessId is a string resource name, resolved through MCResource.
		Toast.makeText(this, resource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Back closes the dialog and cancels an unfinished task; the dialog takes every key. */
	protected void showProgressDialog(String messageName, final AsyncTask task) {
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(resource.getString("mc_forum_dialog_tip"));
		myDialog.setMessage(resource.getString(messageName));
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
				}
				// Returning true consumes every key, so the dialog's own back handling never runs;
				// the block above does it instead, and cancel(true) may interrupt the task's
				// thread.
				return true;
			}
		});
		myDialog.show();
	}

	protected void hideProgressDialog() {
		// Does nothing when no dialog was ever shown.
		if (myDialog != null) {
			myDialog.cancel();
		}
	}

	/** Back first closes an open progress dialog; only then does it finish the screen. */
	protected void back() {
		if (myDialog != null && myDialog.isShowing()) {
			hideProgressDialog();
		} else {
			finish();
		}
	}

	protected void hideSoftKeyboard() {
		// Without a focused view there is no window token to use, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
