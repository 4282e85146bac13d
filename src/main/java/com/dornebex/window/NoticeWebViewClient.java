/*
 * Dismisses the notice dialog when a load reports an error; returning true from
 * shouldOverrideUrlLoading stops the WebView from following any link or redirect, so only the page
 * loaded by loadUrl is shown.
 */
package com.dornebex.window;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornebex.util.SHLog;

final class NoticeWebViewClient extends WebViewClient {
	private NoticeDialog dialog;

	NoticeWebViewClient(final NoticeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		dialog.dismiss();
		SHLog.d("load false");
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}
}
