/*
 * Loads the bindUrl extra into a WebView with JavaScript on, and a plain WebViewClient keeps link
 * taps inside it. Both the back button and the device Back key simply finish, without walking the
 * page history, so MCShareStatusActivity's onActivityResult runs and reloads the sites.
 */
package com.brasanix.share.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

/**
 * A site's bind page (extra bindUrl), where the user signs in to the site; going back returns to
 * the share screen, which then asks the server for the sites again.
 */
public class MCShareWebViewActivity extends Activity implements MCShareBrasaNixApiConstant {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCAdResource resource = MCAdResource.getInstance(this);
		setContentView(resource.getLayoutId("mc_share_web_view"));
		WebView webView = (WebView) findViewById(resource.getViewId("mcShareWebView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// No result is set; the share screen reloads on any return carrying its request code,
		// whatever the result code.
		webView.loadUrl(getIntent().getStringExtra(BIND_URL));
		findViewById(resource.getViewId("mcShareWebBackBtn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
