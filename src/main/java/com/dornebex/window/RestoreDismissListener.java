/*
 * When the popup closes after showing the big view, puts the small view back into the small popup
 * at the left edge and queues message 1 after 2000 ms.
 */
package com.dornebex.window;

import android.view.Gravity;
import android.widget.PopupWindow;

final class RestoreDismissListener implements PopupWindow.OnDismissListener {
	private FloatBallManager host = null;

	RestoreDismissListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final void onDismiss() {
		// Restores only when both dismissing and visible are set; visible is cleared below, so a
		// later dismiss does nothing.
		if (!host.dismissing || !host.visible) {
			return;
		}
		host.smallPopup.setContentView(host.smallView);
		host.smallPopup.setWidth(host.smallSize);
		host.smallPopup.setHeight(host.smallSize);
		host.posX = 0;
		if (!host.mActivity.isFinishing()) {
			host.smallPopup.showAtLocation(host.anchorView, Gravity.TOP
					| Gravity.LEFT, host.posX, host.posY);
		}
		host.visible = false;
		// Once the popup holds the small view again, outside touches no longer close it.
		host.smallPopup.setOutsideTouchable(false);
		host.sendDelayedMessage(1, 2000);
	}
}
