/*
 * Runs the floating ball's timed steps, reading and changing FloatBallManager's fields directly.
 * Message 1 animates the small view by minus hideOffset through doHideSmallView, message 3 shows
 * the small popup again, and message 2 closes whichever menu is open. Every message 2 ends by
 * queuing message 1 two seconds later, so the ball moves aside after each collapse.
 */
package com.dornebex.window;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

/**
 * Uses a {@link Handler} to dispatch some messages to the floating ball
 * manager.
 * 
 */
final class FloatBallHandler extends Handler {

	private FloatBallManager floatBall;

	FloatBallHandler(final FloatBallManager floatBall) {
		super();
		this.floatBall = floatBall;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			if (!floatBall.mActivity.isFinishing()) {
				// The popup is not shown on a finishing activity, but the button background is
				// reset either way.
				floatBall.smallPopup.showAtLocation(floatBall.anchorView, Gravity.LEFT | Gravity.TOP, 0, floatBall.posY);
			}
			floatBall.smallButton.setBackgroundResource(ResourceUtil.getDrawableId(floatBall.mActivity, "tf_seletor"));
			break;
		case 1:
			// Does nothing until createSmallView has set both views; update with -1 sizes moves
			// the popup to posX, posY and keeps its current width and height.
			if (floatBall.smallView != null && floatBall.smallButton != null) {
				floatBall.animatorUtils.doHideSmallView(floatBall.smallView,
						-floatBall.hideOffset, new HideAnimEndListener(floatBall));
				floatBall.smallPopup.update(floatBall.posX, floatBall.posY,
						-1, -1);
			}
			break;
		case 2:
			floatBall.smallView.setX(0);
			floatBall.removeAllMessages();
			if (floatBall.expanded) {
				// dismissing reads false only while this dismiss call runs, so dismiss listeners
				// can see that the close came from here.
				floatBall.dismissing = false;
				if (!floatBall.mActivity.isFinishing()) {
					floatBall.smallPopup.dismiss();
				}
				floatBall.dismissing = true;

				floatBall.smallPopup.setContentView(floatBall.smallView);
				floatBall.smallPopup.setWidth(floatBall.smallSize);
				floatBall.smallPopup.setHeight(floatBall.smallSize);
				floatBall.posX = 0;

				floatBall.smallPopup.setOutsideTouchable(false);
				if (!floatBall.mActivity.isFinishing()) {
					floatBall.smallPopup.showAtLocation(floatBall.anchorView,
							Gravity.LEFT | Gravity.TOP, floatBall.posX,
							floatBall.posY);
				}
				floatBall.visible = false;
				floatBall.sendDelayedMessage(1, 2000);
			} else {
				// Example with screenHeight 1920, bigSize 600 and smallSize 150: posY 1400 is at
				// least 1920 - 600 - 30 = 1290, so it becomes 1920 - 150 = 1770 and the bottom
				// animation is used.
				if (floatBall.posY <= Utils.dip2px(floatBall.mActivity, 10.0F)) {
					floatBall.posY = 0;
					floatBall.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(floatBall.mActivity, "PopupAnimationTop"));
				} else if (floatBall.posY >= floatBall.screenHeight - floatBall.bigSize - 30) {
					floatBall.posY = floatBall.screenHeight - floatBall.smallSize;
					floatBall.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(floatBall.mActivity, "PopupAnimationBottom"));
				} else {
					floatBall.posY += floatBall.offsetHeight
							- Utils.dip2px(floatBall.mActivity, 25.0F);
					floatBall.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(floatBall.mActivity, "PopupAnimationMiddle"));
				}
				floatBall.dismissing = false;
				if (!floatBall.mActivity.isFinishing()) {
					floatBall.sidePopup.dismiss();
				}
				floatBall.dismissing = true;

				// The small popup comes back after 200 ms and moves aside again after 2 s.
				floatBall.sendDelayedMessage(3, 200);
				floatBall.sendDelayedMessage(1, 2000);
			}

			break;
		}
	}

}
