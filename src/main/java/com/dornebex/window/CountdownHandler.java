/*
 * Drives the SwitchView countdown: each handled message decrements the count, redraws the label
 * and, while the count is still positive, posts itself again one second later.
 */
package com.dornebex.window;

import android.os.Handler;
import android.os.Message;

//倒计时的自动更新
final class CountdownHandler extends Handler {
	private SwitchView view = null;

	CountdownHandler(SwitchView switchView) {
		view = switchView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Starting from 4 after showView's first post, the label reads 3s, 2s, 1s, then 0s, and
		// posting stops at 0.
		view.countdown--;
		if (view.timeText != null) {
			view.timeText.setText("    " + view.countdown + "s...");
			if (view.countdown > 0) {
				Message message = view.handler.obtainMessage(1);
				view.handler.sendMessageDelayed(message, 1000);
			}
			super.handleMessage(msg);
		}
	}
}
