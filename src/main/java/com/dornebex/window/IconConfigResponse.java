/*
 * Handles the icon configuration reply and, on status 0, builds the floating ball: it adds an
 * action item for each known icon key present, measures the screen, sizes the expanded panel by
 * item count, builds the small and big views, wires the touch and click listeners, then calls
 * host.show(). Any other status shows a toast with the code and message, and onError does nothing.
 * The listeners created here all read and write the same host fields, so those fields are filled
 * in before show().
 */
package com.dornebex.window;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.AnimatorUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.SHToast;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// 获取各个图标配置信息返回值的回调对象
final class IconConfigResponse extends ShHttpResponse {
	private FloatBallManager host = null;

	IconConfigResponse(FloatBallManager floatWindow, Activity activity, String url) {
		super(activity, url);
		host = floatWindow;
	}

	@Override
	public final void onError(int status, String content) {

	}

	@Override
	public final void onSuccess(int status, String content) {
		switch (status) {
		case 0:
			try {
				// Null or empty content leaves the switch without building anything, so no ball
				// appears.
				if (content == null || content.equals("")) {
					break;
				}
				JSONObject object = new JSONObject(content);
				SHLog.d("the json : " + object);
				// Items are added in a fixed order, Account, Help, FB fans, News, and a missing
				// key simply leaves its item out.
				if (object.has("icon_usr"))
					host.addActionItem("Account", object, "icon_usr");
				if (object.has("icon_que"))
					host.addActionItem("Help", object, "icon_que");
				if (object.has("icon_fb"))
					host.addActionItem("FB fans", object, "icon_fb");
				if (object.has("icon_msg"))
					host.addActionItem("News", object, "icon_msg");
				host.screenHeight = Utils.getDeviceHeight(host.mActivity);
				host.screenWidth = Utils.getDeviceWidth(host.mActivity);
				host.smallSize = Utils.dip2px(host.mActivity, 55);
				// hideOffset is half of 50dp, i.e. 25dp.
				host.hideOffset = Utils.dip2px(host.mActivity, 50) / 2;
				host.anchorView = host.mActivity.getWindow().getDecorView();

				// With one item, expanded becomes true and a tap shows the big view inside the
				// small popup; two items use a 180dp panel and three or four a 230dp one, with
				// offsetHeight half of it. Any other count leaves bigSize and expanded unchanged.
				switch (host.actionItems.size()) {
				case 1:
					host.expanded = true;
					break;
				case 2:
					host.bigSize = Utils.dip2px(host.mActivity, 180);
					host.offsetHeight = host.bigSize / 2;
					host.expanded = false;
					break;
				case 3:
				case 4:
					host.bigSize = Utils.dip2px(host.mActivity, 230);
					host.offsetHeight = host.bigSize / 2;
					host.expanded = false;
					break;
				}

				// The factory receives the items and jump URLs before loadViews builds the big
				// view, whose btn_big button later gets the toggle listener.
				host.smallView = host.createSmallView();
				BigViewFactory.getInstance(host.mActivity).setItemList(
						host.actionItems);
				BigViewFactory.getInstance(host.mActivity).setItemAction(
						host.jumpUrls);
				View view = BigViewFactory.getInstance(host.mActivity)
						.loadViews();
				host.bigButton = (Button) view.findViewById(ResourceUtil
						.getId(host.mActivity, "btn_big"));
				host.bigView = view;
				// Must exist before any touch arrives, since DragTouchListener queries it on every
				// event.
				host.animatorUtils = new AnimatorUtils(host.mActivity);
				host.smallButton.setOnTouchListener(new DragTouchListener(host));
				host.smallButton.setOnClickListener(new ToggleClickListener(
						host));
				host.bigButton.setOnClickListener(new BigButtonClickListener(
						host));
				BigViewFactory.getInstance(host.mActivity).setOnItemClickListener(
						new ItemJumper(host));
				host.smallButton.setOnLongClickListener(new FloatLongClickListener(host));
				// Called last so every field above is set when the ball first appears.
				host.show();
			} catch (JSONException e) {
				// A malformed JSON body is only printed, leaving the ball unbuilt.
				e.printStackTrace();
			}
			break;
		default:
			// Any nonzero status is shown to the user with its code and raw message.
			SHToast.dshow(SDKEntry.getSDKActivity(),
					"Please ask the operational staff to deploy "
							+ "the Suspension box in the background!" + "\ncode="
							+ status + ";msg=" + content);
		}
	}
}
