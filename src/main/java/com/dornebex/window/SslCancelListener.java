/*
 * Dialog button listener that cancels the pending SSL error request, so the WebView does not load
 * the page with the invalid certificate.
 */
package com.dornebex.window;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {

	private final SslErrorHandler handler;

	SslCancelListener(SslErrorHandler handler) {
		this.handler = handler;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		handler.cancel();
	}

}
