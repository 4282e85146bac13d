/*
 * Mirrors load progress, from 0 to 100, in PayActivity's bar. Below 100 the bar shows the value,
 * for example 40; at 100 it is hidden.
 */
package com.dornebex.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the cashier page's loading progress in PayActivity's progress bar.
 */
final class PayWebChromeClient extends WebChromeClient {

	private PayActivity activity;

	PayWebChromeClient(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
