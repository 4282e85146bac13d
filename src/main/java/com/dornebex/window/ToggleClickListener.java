/*
 * Handles a tap on the small ball: it restores the normal background, clears hidden mode and
 * queued messages, then opens the actions either as a side popup or, when expanded, by swapping
 * the big view into the small popup. Both paths queue message 2 after 4000 ms.
 */
package com.dornebex.window;

import android.view.Gravity;
import android.view.View;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

final class ToggleClickListener implements View.OnClickListener {
	private FloatBallManager host = null;

	ToggleClickListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final void onClick(View v) {
		host.smallButton
				.setBackgroundResource(ResourceUtil.getDrawableId(
						host.mActivity, "tf_seletor"));
		host.hidden = false;
		host.removeAllMessages();
		// When not expanded, the small popup closes and the side popup is placed by posY in one of
		// three bands, each with its own animation style.
		if (!host.expanded) {
			if (!host.mActivity.isFinishing()) {
				host.smallPopup.dismiss();
			}
			// Above offsetHeight the panel is pinned 30px from the top; in the middle band posY
			// moves up by offsetHeight - 25dp, e.g. offsetHeight 300, posY 800 and 25dp = 75px
			// give 575; from screenHeight - (offsetHeight + 25dp + 30dp) down, the panel ends 30px
			// above screenHeight - bigSize.
			if (host.posY < host.offsetHeight) {
				host.posY = 30;
				host.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(
						host.mActivity, "PopupAnimationTop"));
			} else if (host.posY >= host.offsetHeight
					&& host.posY < host.screenHeight
							- (host.offsetHeight
									+ Utils.dip2px(host.mActivity, 25) + Utils.dip2px(host.mActivity, 30))) {
				host.posY -= host.offsetHeight - Utils.dip2px(host.mActivity, 25);

				host.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(
						host.mActivity, "PopupAnimationMiddle"));
			} else if (host.posY >= host.screenHeight
					- (host.offsetHeight + Utils.dip2px(host.mActivity, 25) + Utils.dip2px(
							host.mActivity, 30))) {
				host.posY = host.screenHeight - host.bigSize - 30;
				host.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(
						host.mActivity, "PopupAnimationBottom"));
			}
			if (!host.mActivity.isFinishing()) {
				// The side popup sits 30px from the left edge at the adjusted posY.
				host.sidePopup.showAtLocation(host.anchorView, Gravity.TOP
						| Gravity.LEFT, 30, host.posY);
			}
			host.sendDelayedMessage(2, 4000);
		} else {
			if (!host.mActivity.isFinishing()) {
				host.smallPopup.dismiss();
			}
			// Expanded mode reuses the small popup for the big view, 130dp wide and ball height,
			// 10dp from the left; visible marks this state for RestoreDismissListener, which puts
			// the small view back when the popup closes.
			host.smallPopup.setContentView(host.bigView);
			host.smallPopup.setWidth(Utils.dip2px(host.mActivity, 130));
			host.smallPopup.setHeight(host.smallSize);
			host.visible = true;
			host.smallPopup.setOutsideTouchable(true);
			if (!host.mActivity.isFinishing()) {
				host.smallPopup.showAtLocation(host.anchorView, Gravity.TOP
						| Gravity.LEFT, Utils.dip2px(host.mActivity, 10),
						host.posY);
			}
			host.sendDelayedMessage(2, 4000);
		}
	}
}
