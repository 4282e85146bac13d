/*
 * Keeps the default URL and key handling, reports SSL certificate errors in a dialog that cannot
 * be dismissed, and closes the activity when the page reports a load error.
 */
package com.dornebex.window;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

final class SslWebViewClient extends WebViewClient {
	private SHWebViewActivity activity = null;

	SslWebViewClient(SHWebViewActivity brows) {
		activity = brows;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	/**
	 * The dialog offers only a cancel button, so cancelling the request is the only outcome; being
	 * non-cancelable, it cannot be closed while the request is still pending.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The message is passed as a string resource id and is resolved from the app's resources.
		builder.setMessage(ResourceUtil.getStringId(activity, "notification_error_ssl_cert_invalid"));
		builder.setCancelable(false);
		builder.setNegativeButton("cancel", new SslCancelListener(handler));
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Any load error finishes the activity instead of leaving an error page on screen.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		SHLog.d("load false");
		activity.finish();
	}
}
