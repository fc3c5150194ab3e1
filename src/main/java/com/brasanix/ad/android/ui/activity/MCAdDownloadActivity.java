/*
 * Shows an ad landing page in a WebView with forward, back, refresh and close buttons, and turns
 * any download the page starts into a background APK download. initData reads the target URL and
 * ad ids from the launching Intent, and initViews then loads that URL, so the hook order fixed by
 * BaseActivity matters. When the WebView reports a download, downloadApk reads ad info from the
 * URL's query string and launches the app if it is already installed. Otherwise it refuses a
 * download already marked in progress, picks a notification id and hands a download thread to
 * MCDownloadApkOSService. Afterward it may close the page through the close button.
 */
package com.brasanix.ad.android.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.model.AdDownloadInfoModel;
import com.brasanix.ad.android.os.service.MCDownloadApkOSService;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdDownloadFileThread;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.util.ApkUtil;
import com.brasanix.ad.android.util.DateUtil;
import com.brasanix.ad.android.util.DownloadUtil;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.NotificationUtil;
import com.brasanix.ad.android.util.PackageUtil;
import com.brasanix.ad.android.util.StringUtil;

import java.net.URL;

public class MCAdDownloadActivity extends BaseActivity implements MCAdConstant{
	
	/**
	 * Longest file name shown; longer names are cut to this length and get "..." appended.
	 */
	private final int downloadNameMaxLen = 15;
	
	private String url;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageButton forwardBtn,backBtn,refreshBtn,closeBtn;
	private AdService adService;
	
	private int adId;
	private int adPosition;
	private String appKey;
	
	private NotificationManager nm;
	protected ProgressDialog myDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent!=null){
			url = intent.getStringExtra("goToUrl");
			// Missing extras leave adId and adPosition at -1; createAdApkModel copies both into
			// every download record.
			adId = intent.getIntExtra("adId", -1);
			adPosition = intent.getIntExtra("adPosition", -1);
			appKey = intent.getStringExtra("appKey");
		}
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		adService = new AdServiceImpl(this);
		// The dialog is shown on every page start and dismissed on page finish; it is cancelable
		// so the user can clear it during a slow load.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setMessage(getResources().getString(
				adResource.getStringId("mc_ad_loading_str")));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
	}

	@Override
	protected void initViews() {
		setContentView(adResource.getLayoutId("mc_ad_widget_web_view"));
		webView = (WebView)findViewById(adResource.getViewId("mc_ad_web_view"));
		forwardBtn = (ImageButton)this.findViewById(adResource.getViewId("mc_ad_forward_btn"));
		backBtn = (ImageButton)this.findViewById(adResource.getViewId("mc_ad_back_btn"));
		refreshBtn = (ImageButton)this.findViewById(adResource.getViewId("mc_ad_refresh_btn"));
		closeBtn = (ImageButton)this.findViewById(adResource.getViewId("mc_ad_close_btn"));
		progressBar = (ProgressBar)findViewById(adResource.getViewId("mc_ad_webview_progress_bar"));
		
		// url was read in initData, which BaseActivity always runs before initViews.
		initWebView(url);
	}

	@Override
	protected void initWidgetActions() {
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView!=null && webView.canGoForward()){
					webView.goForward();
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView!=null && webView.canGoBack()){
					webView.goBack();
				}
			}
		});
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.stopLoading();
				// Swaps in a client without the dialog handling, so page callbacks that arrive
				// while the activity finishes no longer touch myDialog.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
					}
				});
				finish();
			}
		});
	}
	
	
	private void initWebView(String url){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
		// Every link is loaded in this same WebView, and returning true keeps it from being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient(){
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url);
				return true; 
			}
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The isFinishing checks keep the dialog from being shown or dismissed on a window
				// that is closing.
				if (!isFinishing()) {
					myDialog.show();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isFinishing()) {
					myDialog.dismiss();
				}
			}
        });
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
				// Only the URL is used; user agent, MIME type and content length are ignored.
				downloadApk(url);
			}

		});
        webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		// Only the first key-down event counts, so holding Back steps through history once; with
		// no history the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				isProcessed = true;
			} else {
				isProcessed = super.onKeyDown(keyCode, event);
			}
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void downloadApk(String downloadUrl){
		AdDownloadInfoModel apkInfoModel = new AdDownloadInfoModel();
		// Starting from a new model lets the finally block inspect it even when parsing never
		// happens or throws.
		try {
	    	if(DownloadUtil.isExistSD(this)){    		
	    		URL urls = new URL(downloadUrl);
	    		String jsonStr = urls.getQuery();
	    		if(jsonStr!=null){
	    			// Only the query part goes to getApkInfoModel; with no query the freshly built
	    			// model is used as is.
	    			apkInfoModel = adService.getApkInfoModel(jsonStr);
	    		}
	    		String packageName = apkInfoModel.getPackageName();
	    		// An installed target is launched instead of downloaded; the finally block still
	    		// runs after this return.
	    		if(packageName !=null && !packageName.equals("") && PackageUtil.isInstallApk(packageName,this)){
	    			ApkUtil.launchApk(this, packageName);
	    			return;
	    		}
	    		
	    		// The MD5 of the full download URL is the key for earlier download records.
	    		String mD5DownloadLink = StringUtil.getMD5Str(downloadUrl);
	    		
		    	// 检测是否下载过，如是正在下载或者还保存在数据库更新状态
		    	AdApkModel adApkModel = adService.getDLAdApkModelByUrl(mD5DownloadLink);
		    	// A record with status 1 is treated as a running download, which prevents a
		    	// duplicate.
		    	if(adApkModel!=null && adApkModel.getApkDLStatus() == 1){
		    		warnMessageById("mc_ad_download_ing");
		    		return;
		    	}
		    	// 保存NotificationId
		    	int notificationId = getNotificationId(adApkModel);
		    	
				// -1 means an SD card error and 1 means ready; any other value ends silently with
				// no download.
				switch (DownloadUtil.isExistDir(this)) {
						case -1:
							// SD卡出错
							warnMessageById("mc_ad_download_sd_fail");
							break;
						case 1:	
							// 正常下载流程
							String downloadName = getDownloadName(urls.getPath());
							AdApkModel adApkDownloadModel = createAdApkModel(downloadUrl,mD5DownloadLink, packageName, 
									downloadName, notificationId);
						    AdDownloadFileThread downloadFileThread = new AdDownloadFileThread(this, adApkDownloadModel);
						    // The thread is queued with the service, not started here.
						    MCDownloadApkOSService.addThread(downloadFileThread); // 交给下载服务开启线程下载
							break;
						default:
							break;
				}
	    	}else{
	    		// 不存在SD卡
	    		warnMessageById("mc_ad_download_no_sd");
	    	}
	    } catch (Exception e) {
			// Failures such as a malformed URL are only printed; the user sees no message.
			e.printStackTrace();
		}finally{
			// With isClosed equal to 0, the close button's listener runs, which stops loading and
			// finishes the activity.
			if(apkInfoModel!=null && apkInfoModel.getIsClosed() == 0){
				closeBtn.performClick();
			}
		}
	}
	
	private AdApkModel createAdApkModel(String downloadUrl,String mD5DownloadLink, String packageName,
			String downloadName, int notificationId) {
		AdApkModel adApkModel = new AdApkModel();
		adApkModel.setAdId(adId);
		adApkModel.setAdPosition(adPosition);
		// A null package name is stored as an empty string.
		adApkModel.setAppPackName(packageName==null? "" : packageName);
		adApkModel.setDownloadTime(DateUtil.getGenericCurrentTime());
		adApkModel.setAppKey(appKey);
		adApkModel.setNotificationId(notificationId);
		adApkModel.setDownloadName(downloadName);
		adApkModel.setApkDLUrl(downloadUrl);
		adApkModel.setMD5DownloadLink(mD5DownloadLink);
		adApkModel.setLocalAppPN(MCAppUtil.getAppPackageName(this));
		return adApkModel;
	}
	
	
	/**
	 * A record with status 2 reuses the id registered for the activity's page url and cancels that
	 * old notification; in every other case, including a lookup result of -1, a new id is
	 * registered for url.
	 */
	private int getNotificationId(AdApkModel adApkModel) {
		int notificationId;
		if (adApkModel != null && adApkModel.getApkDLStatus() == 2) {
			int tnotificationId = NotificationUtil.getNotification().get(url);
			if (tnotificationId != -1) {
				notificationId = tnotificationId;
				nm.cancel(tnotificationId);
			} else {
				notificationId = NotificationUtil.getNotification().add(url);
			}
		} else {
			notificationId = NotificationUtil.getNotification().add(url);
		}
		return notificationId;
	}
	

	private String getDownloadName(String url){	
		// The last path segment is used; for "/files/verylongapplication.apk" the name
		// "verylongapplication.apk" has 23 characters and becomes "verylongapplica...". A path
		// with no slash is used whole.
		String downloadName = url.substring(url.lastIndexOf("/") + 1);
		if(downloadName.length()>downloadNameMaxLen){
			downloadName = downloadName.substring(0,downloadNameMaxLen) + "...";
		}
		return downloadName;
	}
	
}
