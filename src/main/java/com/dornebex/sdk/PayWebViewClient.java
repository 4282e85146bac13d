package com.dornebex.sdk;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the cashier's pages in PayActivity's WebView and hides the progress bar once a page is in.
 */
final class PayWebViewClient extends WebViewClient {

	private PayActivity activity;

	PayWebViewClient(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The bar is hidden for every finished page, even if progress never reached 100.
		activity.progressBar.setVisibility(View.GONE);
	}
}
