/*
 * Handles a menu item click by opening SHWebViewActivity with the item's url, which may be null,
 * and then collapsing the floating ball the same way FloatBallHandler's message 2 does. After
 * queued messages are cleared, it either shows the small popup again at the left edge or snaps
 * posY and closes the side popup. The expanded case queues only message 1; the other case queues
 * message 3 after 200 ms and message 1 after 2 s.
 */
package com.dornebex.window;

import android.content.Intent;
import android.view.Gravity;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

public class ItemJumper {

	final FloatBallManager manager;

	ItemJumper(final FloatBallManager mgr) {
		manager = mgr;
	}

	public void click(String url) {
		SHLog.i("jump url : " + url);
		// The page opens only while the activity is alive, but the collapse below runs in both
		// cases.
		if (!manager.mActivity.isFinishing()) {
			Intent intent = new Intent(manager.mActivity,
					SHWebViewActivity.class);
			intent.putExtra("url", url);
			manager.mActivity.startActivity(intent);
		}
		manager.smallView.setX(0);
		manager.removeAllMessages();
		if (manager.expanded) {
			manager.dismissing = false;
			if (!manager.mActivity.isFinishing()) {
				manager.smallPopup.dismiss();
			}
			manager.dismissing = true;

			manager.smallPopup.setContentView(manager.smallView);
			manager.smallPopup.setWidth(manager.smallSize);
			manager.smallPopup.setHeight(manager.smallSize);

			manager.posX = 0;
			manager.smallPopup.setOutsideTouchable(false);
			if (!manager.mActivity.isFinishing()) {
				manager.smallPopup.showAtLocation(manager.anchorView,
						Gravity.LEFT | Gravity.TOP, manager.posX, manager.posY);
			}

			manager.visible = false;
			manager.sendDelayedMessage(1, 2000);
		} else {
			// Snaps to the top within 10dp, to screenHeight minus smallSize near the bottom, and
			// otherwise shifts by offsetHeight minus 25dp.
			if (manager.posY <= Utils.dip2px(manager.mActivity, 10.0F)) {
				manager.posY = 0;
				manager.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(manager.mActivity, "PopupAnimationTop"));
			} else if (manager.posY >= (manager.screenHeight - manager.bigSize - 30)) {
				manager.posY = manager.screenHeight - manager.smallSize;
				manager.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(manager.mActivity, "PopupAnimationBottom"));
			} else {
				manager.posY += manager.offsetHeight
						- Utils.dip2px(manager.mActivity, 25.0F);
				manager.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(manager.mActivity, "PopupAnimationMiddle"));
			}
			manager.dismissing = false;
			if (!manager.mActivity.isFinishing()) {
				manager.sidePopup.dismiss();
			}
				manager.dismissing = true;

			manager.sendDelayedMessage(3, 200);
			manager.sendDelayedMessage(1, 2000);
		}

	}

}
