/*
 * Base class for the forum fragments. onCreateView sets up shared services and then calls the
 * subclass hooks in a fixed order: initData, then initViews, whose result becomes view, then
 * initWidgetActions, and last onTheme, which restyles the top bar. Subclasses share the progress
 * dialog, toasts, keyboard helpers and back handling. onDestroy passes getAllImageURL to the image
 * loader to recycle those bitmaps, and onStop calls the empty unregBroadcastReceiver hook for
 * subclasses to override.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.util.Collection;

public abstract class BaseFragment extends Fragment {
    protected ProgressDialog myDialog;
    protected MCResource mcResource;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected Activity activity;
    protected View view;
    protected Handler mHandler;
    /**
     * The value is parsed in onCreateView from the mc_forum_ad_num string resource. If that string
     * is not numeric, new Integer throws NumberFormatException.
     */
    protected int AD_NUM;
    protected String appKey;
    
    protected MCThemeResource themeResource;
	/**
	 * This field is fetched in onCreateView after initViews, so the keyboard helpers work only
	 * after the view has been created.
	 */
	private InputMethodManager imm;

	public BaseFragment(){
		super();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        // appKey is set before initData, so subclass setup and later ad requests can read it.
        appKey = new ForumServiceImpl().getForumKey(activity);
        mcResource = MCResource.getInstance(getActivity().getApplicationContext());
        themeResource = MCThemeResource.getInstance(getActivity().getApplicationContext(), "packageName");
        mHandler = new Handler();
        // The image loader is keyed by this fragment's toString(), the same key onDestroy passes
        // to MCAdExhibitionHelper.resetGifView.
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(),toString());
        // initData runs before initViews, so the models and services a subclass builds there exist
        // when its views and adapters are created.
        initData();
        view = initViews(inflater, container, savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initWidgetActions();
        AD_NUM = new Integer(activity.getResources().getString(mcResource.getStringId("mc_forum_ad_num")));
        // onTheme runs last, so the top bar views it looks up already exist in view.
        onTheme();
        return view;
    }
    
    protected abstract void initData();
    
    protected abstract View initViews(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);
    
    protected abstract void initWidgetActions();
    
    protected void showProgressDialog(String messageId,
            final AsyncTask task) {
        myDialog = new ProgressDialog(getActivity());
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(getResources().getString(
                mcResource.getStringId("mc_forum_dialog_tip")));
        myDialog.setMessage(getResources().getString(
                mcResource.getStringId(messageId)));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        myDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideProgressDialog();
                    if (task != null
                            && task.getStatus() != AsyncTask.Status.FINISHED) {
                        // Passing true to cancel allows the task's thread to be interrupted if it
                        // is still running.
                        task.cancel(true);
                    }
                }
                // The listener returns true for every key, so the dialog consumes all key presses.
                // Only back hides it and cancels an unfinished task.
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
     * A visible progress dialog is closed first. The activity is finished only when no dialog is
     * showing.
     */
    protected void back() {
        if (myDialog != null && myDialog.isShowing()) {
            hideProgressDialog();
        } else {
            activity.finish();
        }
    }
    
    protected void onTheme() {
    	// If a view is missing from the layout, the lookup throws and the empty catch skips the
    	// remaining styling. A layout without these top bar views therefore stays unthemed.
    	try {

			view.findViewById(
					mcResource.getViewId("mc_forum_top_bar_box"))
					.setBackgroundDrawable(
							themeResource.getDrawable("mc_forum_top_bar_bg"));
			view.findViewById(mcResource.getViewId("mc_forum_back_btn"))
					.setBackgroundDrawable(
							themeResource
									.getDrawable("mc_forum_top_bar_button1"));
			((TextView) view.findViewById(
					mcResource.getViewId("mc_forum_title_text"))).
					setTextColor(themeResource.getColor("mc_forum_tool_bar_normal_color"));
			
		} catch (Exception e) {
		}
    }
    
    protected abstract Collection<String> getAllImageURL();
    
    protected void warnMessageById(String warnMessId) {
        Toast.makeText(activity, mcResource.getStringId(warnMessId),
                Toast.LENGTH_SHORT).show();
    }
    
    protected void warnMessageByStr(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Subclasses supply the image URLs whose bitmaps are released here.
    	asyncTaskLoaderImage.recycleBitmaps(getAllImageURL());
    	MCAdExhibitionHelper.resetGifView(getActivity(), toString());
    }
    
    public void hideSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) {
			imm.showSoftInput(getActivity().getCurrentFocus(),
					InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	public void showSoftKeyboard(View view) {
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void clearNotification(){
		NotificationManager nm = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Cancels the notifications posted under ids 1, 3 and 2. Notifications with any other id
		// stay.
		nm.cancel(1);
		nm.cancel(3);
		nm.cancel(2);
	}
	
	/**
	 * Fragment has no onKeyDown of its own, so this runs only if the hosting activity forwards key
	 * events to it. It returns true only for back, which it handles through back().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			back();
			break;
		}
		return flag;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregBroadcastReceiver();
	}
	
	protected void unregBroadcastReceiver() {
	}
}
