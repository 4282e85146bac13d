/*
 * Keeps every link of the login page in the same WebView by loading it there and returning true.
 * Load errors are logged with code, description and URL, and the description is toasted.
 */
package com.dornebex.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornebex.util.SHLog;
import com.dornebex.util.SHToast;

// 登录页内的链接在同一个WebView中打开
final class LoginWebViewClient extends WebViewClient {
	private LoginActivity activity = null;

	LoginWebViewClient(LoginActivity loginActivity) {
		super();
		activity = loginActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		SHLog.e("login page error : " + errorCode + " " + description + " " + failingUrl);
		SHToast.dshow(activity, description);
	}
}
