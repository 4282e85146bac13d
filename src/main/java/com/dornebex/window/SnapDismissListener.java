/*
 * After the side popup closes, snaps the ball's y to the top or bottom edge, or shifts it back by
 * the amount used when opening, then queues messages 3 and 1.
 */
package com.dornebex.window;

import android.widget.PopupWindow;

import com.dornebex.util.Utils;

// 弹出窗口消失时的回调对象
final class SnapDismissListener implements PopupWindow.OnDismissListener {
	private FloatBallManager host = null;

	SnapDismissListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final void onDismiss() {
		if (!host.dismissing) {
			return;
		}
		// Within 10dp of the top snaps to 0; within 10dp of the panel's lowest position snaps to
		// screenHeight - smallSize; otherwise adds offsetHeight - 25dp, undoing the shift
		// ToggleClickListener subtracts for a middle opening.
		if (host.posY <= Utils.dip2px(host.mActivity, 10)) {
			host.posY = 0;
		} else if (host.posY >= host.screenHeight - host.bigSize
				- Utils.dip2px(host.mActivity, 10)) {
			host.posY = host.screenHeight - host.smallSize;
		} else {
			host.posY += host.offsetHeight - Utils.dip2px(host.mActivity, 25);
		}
		host.sendDelayedMessage(3, 200);
		host.sendDelayedMessage(1, 2000);
	}
}
