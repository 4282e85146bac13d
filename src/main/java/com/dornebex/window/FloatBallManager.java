/*
 * Drives a floating ball: a small popup at the left edge at height posY, plus a larger side popup
 * that holds bigView. Construction posts a signed init request whose response is handled by
 * IconConfigResponse, and addActionItem fills actionItems and jumpUrls from JSON. show builds or
 * reuses the popups and displays the ball, dismiss closes all three popups and clears queued
 * messages, and destroy also stops every later show. State is kept in package fields that
 * FloatBallHandler, ItemJumper and the dismiss listeners read and write directly, and the timed
 * steps run as handler messages 1, 2 and 3.
 */
package com.dornebex.window;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dornebex.constant.Constant;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.AnimatorUtils;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatBallManager {

	int bigSize;
	Button bigButton;
	PopupWindow bigPopup;
	View bigView;
	View anchorView;
	int hideOffset;
	Button anchorButton;
	boolean flagL2;

	/**
	 * When true, show gives the small popup outside touch and a RestoreDismissListener and leaves
	 * sidePopup alone; message 2 then shows the small popup again instead of closing sidePopup.
	 */
	boolean hidden = false;
	boolean expanded = false;

	Activity mActivity;
	AnimatorUtils animatorUtils;

	Button smallButton;
	PopupWindow smallPopup;
	View smallView;

	int smallSize;

	RelativeLayout container;
	int offsetHeight;
	int posX;
	/**
	 * Top offset of the ball in pixels; the first show replaces 0 with two thirds of screenHeight,
	 * so 1920 gives 1280.
	 */
	int posY;
	int screenHeight;
	int screenWidth;
	int downY;
	int downX;
	PopupWindow sidePopup;
	Map jumpUrls = new HashMap();
	List actionItems = new ArrayList();
	/**
	 * True except during the dismiss calls made by FloatBallHandler and ItemJumper.
	 */
	boolean dismissing = true;
	boolean visible = false;
	/**
	 * Set only by destroy; once it is true, show does nothing, and nothing here clears it again.
	 */
	boolean destroyed = false;
	boolean draggingRight = false;

	private String initUrl = Constant.BaseUrl + "api/float_ball_init.php?";

	private Handler handler = new FloatBallHandler(this);

	public FloatBallManager(final Activity activity) {
		this.mActivity = activity;
		Map postData = new HashMap();
		// The sign is the MD5 of uname, gameId and timestamp concatenated in that order with no
		// separator.
		String sign = Utils
				.getMD5(SDKSettings.uname + SDKSettings.gameId
						+ SDKSettings.timestamp);
		postData.put("uname", SDKSettings.uname);
		postData.put("game_code", SDKSettings.gameId);
		postData.put("timestamp", SDKSettings.timestamp);
		postData.put("sanbox", "1");
		postData.put("sign", sign);
		SHLog.e("uid:" + SDKSettings.uid + "," + "\n" + "tokenid:"
				+ SDKSettings.tokenid);
		SHLog.e("the URL:" + this.initUrl);
		AsyncHttp.doPostAsync(2, this.initUrl, postData,
				new IconConfigResponse(this, SDKEntry.getSDKActivity(),
						SDKEntry.getSDKActivity().getString(
								ResourceUtil.getStringId(mActivity,
										"shsdk_float_windows_ing"))));

	}

	// Registers a menu item whose jump url is read from json[key].jump_url
	void addActionItem(String name, JSONObject json, String key) {
		try {
			// A missing key or jump_url throws before either collection changes, so the item is
			// skipped; a repeated name adds another list entry but keeps only the last url in
			// jumpUrls.
			ActionItem item = new ActionItem(name, json.getJSONObject(key).getString("jump_url"));
			this.actionItems.add(item);
			this.jumpUrls.put(name, json.getJSONObject(key).getString("jump_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * delay is in milliseconds; each call uses a new Message.
	 */
	void sendDelayedMessage(int what, int delay) {
		Message msg = new Message();
		msg.what = what;
		this.handler.sendMessageDelayed(msg, delay);
	}

	View createSmallView() {
		View view = LayoutInflater.from(this.mActivity).inflate(
				ResourceUtil.getLayoutId(this.mActivity, "small_view"), null);
		this.smallButton = (Button) view.findViewById(ResourceUtil.getId(mActivity, "btn_small"));
		return view;
	}

	// The big button folds the open menu back into the ball at once
	void toggleSmallPopup() {
		// Even with zero delay the step goes through the handler, so it runs after the current
		// callback returns.
		sendDelayedMessage(2, 0);
	}

	/**
	 * Removes all three message kinds the handler acts on, so no pending show, hide or collapse
	 * fires afterwards.
	 */
	void removeAllMessages() {
		this.handler.removeMessages(2);
		this.handler.removeMessages(1);
		this.handler.removeMessages(3);
	}

	public final void destroy() {
		// Set before the views are dropped so that show cannot rebuild them afterwards.
		this.destroyed = true;
		dismiss();
		this.smallView = null;
		this.bigView = null;
		this.container = null;
	}

	public final void dismiss() {
		// Each popup is skipped if it was never created or if the activity is finishing.
		if ((this.smallPopup != null) && (!this.mActivity.isFinishing()))
			this.smallPopup.dismiss();
		if ((this.sidePopup != null) && (!this.mActivity.isFinishing()))
			this.sidePopup.dismiss();
		if ((this.bigPopup != null) && (!this.mActivity.isFinishing()))
			this.bigPopup.dismiss();
		removeAllMessages();
	}

	public final void show() {
		if (!this.destroyed) {
			if (this.smallView == null)
				this.smallView = createSmallView();
			this.smallView.setX(0);
			this.smallButton.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "tf_seletor"));

			this.posX = 0;
			// Only the very first show sets a default height; later shows keep the posY where the
			// ball was left.
			if ((this.posY == 0) && (this.smallPopup == null))
				this.posY = 2 * this.screenHeight / 3;
			if (this.smallPopup == null) {
				this.smallPopup = new PopupWindow(this.mActivity);
			}
			this.smallPopup.setContentView(this.smallView);
			this.smallPopup.setWidth(this.smallSize);
			this.smallPopup.setHeight(this.smallSize);
			// PopupWindow handles outside touches only when it has a background, so an empty
			// drawable is set.
			this.smallPopup.setBackgroundDrawable(new BitmapDrawable());
			if (this.expanded) {
				this.smallPopup.setOutsideTouchable(true);
				this.smallPopup.setOnDismissListener(new RestoreDismissListener(
						this));
			}
			if (!this.expanded) {
				if (this.sidePopup == null) {
					this.sidePopup = new PopupWindow(this.mActivity);
				}
				// sidePopup is only configured here, not shown; message 2 and ItemJumper dismiss
				// it.
				this.sidePopup.setContentView(this.bigView);
				this.sidePopup.setWidth(this.bigSize);
				this.sidePopup.setHeight(this.bigSize);
				this.sidePopup.setBackgroundDrawable(new BitmapDrawable());
				this.sidePopup.setOutsideTouchable(true);
				this.sidePopup.setAnimationStyle(ResourceUtil.getStyleId(mActivity, "PopupAnimationMiddle"));
				this.sidePopup.setOnDismissListener(new SnapDismissListener(
						this));
			}
			if (!this.mActivity.isFinishing()) {
				this.smallPopup.showAtLocation(this.anchorView, Gravity.LEFT | Gravity.TOP, 0, this.posY);
			}
			// The ball moves aside two seconds after each show.
			sendDelayedMessage(1, 2000);
		}
	}

}
