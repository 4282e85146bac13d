/*
 * Exposes back2game to page JavaScript; calling it finishes the hosting web view activity.
 */
package com.dornebex.window;

import android.webkit.JavascriptInterface;

import com.dornebex.util.SHLog;

final class JsBridge {
	private SHWebViewActivity activity = null;

	JsBridge(SHWebViewActivity brows) {
		activity = brows;
	}

	@JavascriptInterface
	public void back2game() {
		SHLog.d("close the webView");
		activity.finish();

	}
}
