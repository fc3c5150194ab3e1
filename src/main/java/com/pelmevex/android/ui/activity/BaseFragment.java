/*
 * Fragment counterpart of the activity base classes. onCreateView takes the resource lookup, load
 * dialog and handler from the host activity, then calls initData, initViews and initWidgetActions
 * in that order and returns the view that initViews built. It also offers toasts, a progress
 * dialog whose back key cancels a linked AsyncTask, and a forward animation on startActivity.
 */
package com.pelmevex.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelmevex.android.ui.widget.ABMLoadDialog;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.forum.android.util.MCResource;

public abstract class BaseFragment extends Fragment {
	protected View view;

	protected ProgressDialog myDialog;

	protected Handler mHandler;

	/**
	 * Cached in onCreateView, so it stays null until the view has been created.
	 */
	protected Activity activity;
	protected MCResource infoResource;
 
    protected ABMLoadDialog abmLoadDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		infoResource = MCResource.getInstance(getActivity());
		// Needs infoResource for the style lookup, so the order of these two lines matters.
		abmLoadDialog = new ABMLoadDialog(getActivity(), infoResource.getStyleId("loadDialog"));
		mHandler = new Handler();
		activity = getActivity();
		// initData runs before initViews, so views can be filled from data that is already loaded;
		// initWidgetActions comes last because it needs the views.
		initData();
		view = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return view;
	}

  @Override
  public void onDestroyView() {
      // The GIF reset runs before super tears the view down, keyed by this fragment's toString.
      MCAdExhibitionHelper.resetGifView(getActivity(), this.toString());
      super.onDestroyView();
  }
  protected abstract void initData();
	protected abstract View initViews(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState);

	protected abstract void initWidgetActions();

	protected void warnMessageById(String warnMessId) {
		Toast.makeText(getActivity(), infoResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDialog(String messageName,
			final AsyncTask task) {
		myDialog = new ProgressDialog(getActivity());
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(this.getResources().getString(
				infoResource.getStringId("dialog_tip")));
		myDialog.setMessage(this.getResources().getString(
				infoResource.getStringId(messageName)));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					// Cancels with interruption, but only if a task was given and it has not
					// finished yet.
					if (task != null
							&& task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
				}
				// Every key is consumed while the dialog shows, not only back.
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
	 @Override
		public void startActivity(Intent intent) {
			super.startActivity(intent);
			// Fragments have no overridePendingTransition, so the animation is set on the host
			// activity.
			getActivity().overridePendingTransition(infoResource.getAnimId("push_up_in"), infoResource.getAnimId("press_on_out"));
		}
	
}
