package com.dornebex.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the mini-game page's links in GameWebView and closes the loading dialog once a page is in.
 */
final class GameWebViewClient extends WebViewClient {

	private Activity activity;
	private ProgressDialog dialog;

	GameWebViewClient(Activity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
