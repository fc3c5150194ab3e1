/*
 * Loads the URL from the webUrl extra into a WebView with JavaScript on; setting a plain
 * WebViewClient keeps link taps inside this view instead of handing them to another app.
 */
package com.brasanix.plaza.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.plaza.android.ui.activity.constant.PlazaConstant;

/**
 * The plaza's web view: the page of an app of the square (extra "webUrl").
 */
public class PlazaWebViewActivity extends Activity implements PlazaConstant {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCAdResource resource = MCAdResource.getInstance(this);
		setContentView(resource.getLayoutId("mc_plaza_web_view"));
		webView = (WebView) findViewById(resource.getViewId("web_view"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(INTENT_WEB_URL));
		findViewById(resource.getViewId("back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The device Back key walks the page history first and closes the screen only from the first
	 * page, while the on-screen back button always closes it at once.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
