/*
 * Loading dialog whose layout and views are looked up by name through MCResource in onCreate. It
 * starts the spinner on show, optionally sets a message, and cancels an attached AsyncTask when
 * the dialog stops.
 */
package com.pelmevex.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

public class ABMLoadDialog extends Dialog {

	private Context context;

	private ABMRotateImageView rotateImageView;
	private TextView loadingText;
	private MCResource infoResource;
	private AsyncTask asyncTask;

	public ABMLoadDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ABMLoadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void setAsyncTask(AsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoResource = MCResource.getInstance(context);
		setContentView(infoResource.getLayoutId("load_dialog"));
		rotateImageView = (ABMRotateImageView) findViewById(infoResource
				.getViewId("loading_progress"));
		loadingText = (TextView) findViewById(infoResource
				.getViewId("loading_text"));
	}

	public void show(String text) {
		// show() runs first because Dialog creates the views in onCreate during the first show;
		// setting text before that would hit a null loadingText. A null text displays as "null".
		show();

		loadingText.setText(text + "");
	}

	@Override
	public void show() {
		super.show();
		rotateImageView.rotate();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	@Override
	protected void onStop() {
		// The task is optional; cancel(true) also interrupts its running thread.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onStop();
	}
}
