/*
 * Shows page JavaScript alerts as a native dialog with a single Confirm button, and mirrors page
 * load progress in the activity's progress bar, which stays visible while loading and is hidden at
 * 100.
 */
package com.dornebex.window;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AlertWebChromeClient extends WebChromeClient {
	private SHWebViewActivity activity = null;

	AlertWebChromeClient(SHWebViewActivity brows) {
		activity = brows;
	}

	/**
	 * Returning true tells the WebView the alert is handled here; the page's script waits until
	 * Confirm confirms the JsResult.
	 */
	@Override
	public final boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("Tips")
				.setMessage(message)
						.setPositiveButton("Confirm",
								new JsConfirmListener(result));
		// Back presses and outside taps cannot close the dialog, so Confirm is the only way to
		// release the pending JsResult.
		builder.setCancelable(false);
		builder.show();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// Any progress below 100 keeps the bar visible; exactly 100 hides it.
		if (activity.progressBar != null && newProgress != 100) {
			activity.progressBar.setVisibility(View.VISIBLE);
		} else if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
