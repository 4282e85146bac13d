/*
 * Handles touches on the small floating button. On down it records the touch offset, on move it
 * places the small popup under the finger with y clamped to the screen, and on up it returns the
 * ball to x=0 or closes it. After a long press sets the host's hidden flag, the first touch event
 * also shows a bottom strip holding a close button, and releasing near that button dismisses the
 * ball and marks the host destroyed. Every event clears the host's queued messages; release queues
 * message 1 after 2000 ms.
 */
package com.dornebex.window;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

//拖动时的触摸监听者
final class DragTouchListener implements View.OnTouchListener {
	private FloatBallManager host = null;

	DragTouchListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Clearing on every event keeps earlier queued messages from firing while the finger is
		// down; release queues message 1 again.
		host.removeAllMessages();
		// The container null check inflates the close strip only once per long-press cycle, since
		// ACTION_UP resets container to null.
		if (host.hidden && host.container == null) {
			LayoutInflater inflater = LayoutInflater.from(host.mActivity);
			host.container = (RelativeLayout) inflater
					.inflate(ResourceUtil.getLayoutId(host.mActivity,
							"close_view"), null);
			host.container.setLayoutParams(new ViewGroup.LayoutParams(host.screenWidth,
					Utils.dip2px(host.mActivity, 120)));
			host.anchorButton = (Button) host.container.findViewById(ResourceUtil
					.getId(host.mActivity, "btn_close"));

			host.bigPopup = new PopupWindow(host.mActivity);
			host.bigPopup.setContentView(host.container);
			host.bigPopup.setWidth(host.screenWidth);
			host.bigPopup.setHeight(Utils.dip2px(host.mActivity, 120));
			host.bigPopup.setBackgroundDrawable(new BitmapDrawable());
			// The strip's top sits 120dp above screenHeight, matching its 120dp height, so it lies
			// flush with the bottom edge.
			int anchorY = host.screenHeight
					- Utils.dip2px(host.mActivity, 120);
			if (!host.mActivity.isFinishing()) {
				host.bigPopup
						.showAtLocation(host.anchorView, Gravity.TOP
								| Gravity.LEFT, 0, anchorY);
			}
		}

		switch (event.getAction()) {
		// downX/downY hold the touch offset inside the button, so raw position minus offset gives
		// the popup's top-left corner.
		case MotionEvent.ACTION_MOVE: {
			// 当前的实际坐标
			int moveX = (int) event.getRawX() - host.downX;
			int moveY = (int) event.getRawY() - host.downY;
			host.posX = moveX;
			host.posY = moveY;
			// Clamps y to the range 0 to screenHeight - smallSize so the ball stays on screen; x
			// is not clamped.
			if (host.posY < 0)
				host.posY = 0;
			else if (host.posY >= host.screenHeight - host.smallSize)
				host.posY = host.screenHeight - host.smallSize;
			// 位移判断使用未限制边界前的偏移量
			if (Math.abs(moveX) > 3 && Math.abs(moveY) > 3) {
				// Reached only when both target coordinates exceed 3px, e.g. a target of (2, 400)
				// leaves the popup where it is; draggingRight then records whether the target lies
				// right of the edge.
				host.draggingRight = host.posX > 0;
				host.smallPopup.update(host.posX, host.posY, -1, -1, true);
			}
			break;
		}
		case MotionEvent.ACTION_DOWN:
			// Resetting draggingRight here lets a plain tap fall through to the click listener.
			host.downX = (int) event.getX();
			host.downY = (int) event.getY();
			host.draggingRight = false;
			break;
		case MotionEvent.ACTION_UP:
			// 松手时判断是否拖到了关闭按钮(x,y)附近
			if (host.hidden && host.container != null) {
				// Release counts as over the close button when both the horizontal and vertical
				// gaps are under 25dp.
				float tmpX = Math.abs(host.anchorButton.getX() - host.posX);
				float tmpY = Math.abs(host.screenHeight - host.posY
						- host.anchorButton.getBottom());
				if (tmpX < Utils.dip2px(host.mActivity, 25) && tmpY < Utils.dip2px(host.mActivity, 25)) {
					if (!host.mActivity.isFinishing()) {
						host.smallPopup.dismiss();
					}
					// Tells the host the user closed the ball.
					host.destroyed = true;
				} else {
					// 如果没有移动到 关闭按钮(x,y)处,
					// 将其还原到初始位置
					host.posX = 0;
					host.smallPopup.update(host.posX, host.posY, -1, -1);
				}
				if (!host.mActivity.isFinishing()) {
					host.bigPopup.dismiss();
				}
				// The strip is dismissed in either outcome, and clearing hidden and container ends
				// close mode so the next long press starts it afresh.
				host.hidden = false;
				host.container = null;
			} else {
				host.posX = 0;
				host.smallPopup.update(host.posX, host.posY, -1, -1);
			}
			host.sendDelayedMessage(1, 2000);
			break;
		}
		// Returning true consumes the event, so after a rightward drag the release does not also
		// register as a click.
		if (host.draggingRight) {
			return true;
		}
		// Away from the edge with no small-view animation running, the event passes on untouched;
		// otherwise the view snaps to x=0, its animation is cancelled and the normal background
		// returns.
		if (host.posX > 0 && !host.animatorUtils.isSmallViewAnimRunning())
			return false;
		host.smallView.setX(0);
		host.animatorUtils.cancleSmallViewAnim();
		host.smallButton
				.setBackgroundResource(ResourceUtil.getDrawableId(
						host.mActivity, "tf_seletor"));
		return false;
	}
}
