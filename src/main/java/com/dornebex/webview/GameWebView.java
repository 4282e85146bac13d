/*
 * Shows a full-screen activity holding only a WebView that loads a game page, with a Loading
 * progress dialog handed to the page's web client. The address is the googleBean's game_url when
 * that is not null, otherwise the fixed url field. Pressing back also finishes the SDK activity
 * and kills the whole process, so leaving this screen ends the app rather than returning to an
 * earlier one.
 */
package com.dornebex.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.renrivel.installapk.util.JsonUtil;

public class GameWebView extends Activity {
	private WebView webView;
	/**
	 * Used only when googleBean reports a null game_url.
	 */
	private String url = "http://h5.gamehost.example/";
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SHLog.i("小游戏界面点击返回调用:\nSDKEntry.getSDKActivity().finish();\nandroid.os.Process.killProcess(android.os.Process.myPid());\n关闭游戏和进程！");
        SDKEntry.getSDKActivity().finish();
        // The process dies right here, so no later lifecycle callback of this activity or the SDK
        // activity can be relied on to run.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(this, "sh_gameview"));
		webView = (WebView) findViewById(ResourceUtil.getId(this, "web_gameview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// The back key can cancel this dialog but a touch outside it cannot; GameWebViewClient
		// receives the dialog, so closing it after loading is up to that client.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		webView.setWebViewClient(new GameWebViewClient(this, dialog));
		if (JsonUtil.getIntance().googleBean.getGame_url() != null) {
			webView.loadUrl(JsonUtil.getIntance().googleBean.getGame_url());
		} else {
			webView.loadUrl(url);
		}
	}
}
