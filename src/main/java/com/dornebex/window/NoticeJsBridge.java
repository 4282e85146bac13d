/*
 * Lets the notice page's script close its NoticeDialog by calling closeNoticeView, which logs and
 * dismisses it.
 */
package com.dornebex.window;

import android.webkit.JavascriptInterface;

import com.dornebex.util.SHLog;

final class NoticeJsBridge {
	private NoticeDialog dialog;

	NoticeJsBridge(final NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@JavascriptInterface
	public final void closeNoticeView() {
		SHLog.w("dismiss the notice dialog");
		this.dialog.dismiss();
	}
}
