/*
 * Opens a full-screen portrait page for the url passed in the "url" intent extra, as ItemJumper
 * does. onCreate reads the extra and sets the layout before initWebView. initWebView finds the
 * WebView and progress bar in that layout, attaches SslWebViewClient, AlertWebChromeClient and a
 * JsBridge named "sdk", stretches the window to match its parent and loads the url. The back key
 * steps back through the WebView's history and closes the activity only when there is none left.
 */
package com.dornebex.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dornebex.util.ResourceUtil;

public class SHWebViewActivity extends Activity {
    private WebView webView;
    private String url;
    private WebSettings settings = null;
    ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // Needs setContentView to have run first, or both lookups return null.
        webView = ((WebView) findViewById(ResourceUtil.getId(this, "sh_webview")));
        progressBar = ((ProgressBar) findViewById(ResourceUtil.getId(this, "sh_progressBar")));
        this.settings = this.webView.getSettings();
        this.settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new SslWebViewClient(this));
        webView.setWebChromeClient(new AlertWebChromeClient(this));
        webView.addJavascriptInterface(new JsBridge(this), "sdk");
        // Width and height are set to MATCH_PARENT and the decor padding is removed, so the themed
        // window fills the screen.
        WindowManager.LayoutParams lp = getWindow()
        		.getAttributes();    
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;    
        getWindow().setAttributes(lp);    
        getWindow().getDecorView().setPadding(0, 0, 0, 0);  
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Read before initWebView, which loads it; if the extra is missing, url stays null.
        url = getIntent().getStringExtra("url");
        this.setContentView(ResourceUtil.getLayoutId(this, "sh_web_dialog"));
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
