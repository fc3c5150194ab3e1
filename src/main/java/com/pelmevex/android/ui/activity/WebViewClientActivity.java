/*
 * Shows a web page in an embedded WebView, taking the address from the "weburl" Intent extra and
 * adding back, forward, refresh and close buttons and a progress bar. initData stores the URL that
 * initViews loads at its end, so the URL must be read before the views are set up. Links open
 * inside the WebView through MyWebViewClient, while any download is handed to an external browser
 * by downApk. Closing through the close button or the back path installs a plain WebViewClient on
 * the way out.
 */
package com.pelmevex.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public class WebViewClientActivity extends BaseActivity {
    /**
     * 网页地址
     */
    private String webUrl;
    /**
     * 返回上一页按钮
     */
    private ImageButton webviewBackBtn;
    /**
     * 转到下一页按钮
     */
    private ImageButton webviewForwardBtn;
    /**
     * 关闭按钮
     */
    private ImageButton webviewCloseBtn;
    /**
     * 刷新按钮
     */
    private ImageButton webviewRefreshBtn;
    /**
     * 加载进度条
     */
    private ProgressBar webviewProgressbar;
    /**
     * webview显示内容
     */
    private WebView webviewBrowser;
    @Override
    protected void initData() {
        // Null when the Intent has no "weburl" extra.
        webUrl = this.getIntent().getStringExtra("weburl");
    }
    
    
    
    @Override
    protected void initViews() {
        setContentView(infoResource.getLayoutId("webview_client"));
        webviewProgressbar = (ProgressBar) this.findViewById(infoResource
                .getViewId("webview_progressbar"));
        webviewRefreshBtn = (ImageButton) this.findViewById(infoResource
                .getViewId("webview_refresh_btn"));
        webviewCloseBtn = (ImageButton) this.findViewById(infoResource
                .getViewId("webview_close_btn"));
        webviewForwardBtn = (ImageButton) this.findViewById(infoResource
                .getViewId("webview_forward_btn"));
        webviewBackBtn = (ImageButton) this.findViewById(infoResource
                .getViewId("webview_back_btn"));
        webviewBrowser = (WebView) this.findViewById(infoResource
                .getViewId("webview_browser"));

        // JavaScript and both zoom options are turned on before the first load, so the initial
        // page gets them.
        webviewBrowser.getSettings().setJavaScriptEnabled(true);
        webviewBrowser.getSettings().setSupportZoom(true);
        webviewBrowser.getSettings().setBuiltInZoomControls(true);// 出现缩放工具
        // The object is registered under the name "local_obj" only on API level 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            webviewBrowser
                    .addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        }
        webviewBrowser.setWebViewClient(new MyWebViewClient());
        webviewBrowser.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebChromeClient reports progress from 0 to 100, which the bar is given
                // unchanged.
                webviewProgressbar.setProgress(newProgress);
            }

        });

        webviewBrowser.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Every download request is sent to downApk whatever its MIME type; the user
                // agent, disposition and length are ignored.
                downApk(url);
            }
        });
        webviewBrowser.loadUrl(webUrl);
    }
    
    /**
     * First targets the stock browser activity by explicit class name. If starting it throws, it
     * falls back to a plain VIEW intent so the system can choose a handler. A failure there is
     * swallowed, so the tap then does nothing.
     */
    private void downApk(String downurl) {
        // 调用系统自带浏览器下载
        try {
            Intent inBrowser = new Intent();
            inBrowser.setAction("android.intent.action.VIEW");
            inBrowser.setData(Uri.parse(downurl));
            inBrowser.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            startActivity(inBrowser);
        } catch (Exception e) {
            try {
                Intent inSelectBrowser = new Intent();
                inSelectBrowser.setAction("android.intent.action.VIEW");
                inSelectBrowser.setData(Uri.parse(downurl));
                startActivity(inSelectBrowser);

            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void initWidgetActions() {
        webviewForwardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //前进到下一页
                webviewBrowser.goForward();
            }
        });

        webviewBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //回退上一页
                webviewBrowser.goBack();
            }
        });

        webviewCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replacing MyWebViewClient means any link still loading is no longer sent back
                // through loadUrl before the activity finishes.
                webviewBrowser.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url,
                            Bitmap favicon) {
                        
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        return false;
                    }

                });
                //关闭
                finish();
            }
        });

        webviewRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //刷新
                webviewBrowser.reload();
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; auto-repeats and every other key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Steps back through the WebView history while it has any; otherwise the press goes to
            // the default handling.
            if (webviewBrowser != null && webviewBrowser.canGoBack()) {
                webviewBrowser.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first and then the same plain client as the close button is
        // installed.
        super.onBackPressed();
        
        webviewBrowser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
    }

    final class InJavaScriptLocalObj {
        public void showSource(String html) {
        }
    }

    /**
     * Handling link URLs here keeps navigation inside this WebView, and the page lifecycle
     * callbacks only pass through to the base class.
     */
    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
