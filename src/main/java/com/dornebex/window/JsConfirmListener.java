/*
 * Confirms a pending JavaScript alert when its dialog button is clicked, letting the page's script
 * continue past the alert.
 */
package com.dornebex.window;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {

	private final JsResult result;

	JsConfirmListener(JsResult result) {
		this.result = result;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		result.confirm();
	}

}
