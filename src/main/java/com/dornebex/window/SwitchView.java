/*
 * Builds the logout prompt: a popup with a greeting, a countdown label, a bind-email button and a
 * switch-account button. The constructor inflates "switch_view", picks the greeting and button
 * visibility from the stored login method and bind flag, sizes the panel for orientation, and
 * wires both buttons to actions supplied later through the setters. showView shows the popup and
 * starts CountdownHandler, which shares countdown, timeText and handler with this class. dismiss
 * closes and drops the popup, so showView must not follow dismiss.
 */
package com.dornebex.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.prefs.SharedPrefs;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

/**
 * 注销提示框的View
 */
public final class SwitchView {
	/**
	 * Taken from the constructor; it sets panel width and popup height, while name truncation
	 * reads SDKSettings.isLandscape instead.
	 */
	private boolean isLandscape = true;
	// 屏幕宽度
	private int screenWidth = 0;
	// 屏幕高度
	private int screenHeight = 0;

	private Context mContext;
	// 用户名
	private String userName;

	private View rootView;

	private PopupWindow popupWindow;

	private boolean showing;

	private Button bindButton;

	private ImageButton switchButton;

	/**
	 * Package-private so BindEmailClickListener can call it; it must be set before the bind button
	 * is clicked.
	 */
	BindEmailClickAction bindEmailListener;

	LoginClickAction switchAccountListener;

	/**
	 * Seconds shown on the label; CountdownHandler decrements it once per second from 4 down to 0.
	 */
	int countdown = 4;

	/**
	 * Created with the object, so it runs on the looper of the thread that constructs the view,
	 * and showView can post the first tick.
	 */
	Handler handler = new CountdownHandler(this);

	TextView timeText;

	public SwitchView(Context context, boolean isLandScape, String name) {
		this.mContext = context;
		this.userName = name;
		// 判断横竖屏
		this.isLandscape = isLandScape;
		screenHeight = Utils.getDeviceHeight(mContext);
		screenWidth = Utils.getDeviceWidth(mContext);
		// 加载布局，获得控件
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "switch_view"), null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_switch"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		TextView userTxt = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_user"));
		timeText = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
		bindButton = (Button) view.findViewById(ResourceUtil.getId(mContext, "btn_bind"));
		//如果为竖屏样式，则多余文字截断
		if (!SDKSettings.isLandscape) {
            // Portrait limits the name to 7 ems on one line, ending with an ellipsis.
            userTxt.setMaxEms(7);
            userTxt.setSingleLine(true);
            userTxt.setEllipsize(TextUtils.TruncateAt.END);
        }
		//判断登陆方式，如果不是tf登陆则隐藏bindButton
		String method = SharedPrefs.getString(mContext, "loginMethod");
		// Only the "tf" login method greets by name and shows the bind button; other methods get a
		// plain greeting and no button.
		if(method.equals("tf")){
			userTxt.setText("Hello, "+name);
			bindButton.setVisibility(View.VISIBLE);
		}else {
			userTxt.setText("Hello");
			bindButton.setVisibility(View.GONE);
		}
		String text = "    "+countdown+"s...";
		timeText.setText(text);
		String bindEmail = SharedPrefs.getString(mContext, userName+"bindEmail");
		//已绑定则隐藏bindButton
		if(bindEmail.equals("1")){
			// The bind flag is keyed by user name plus "bindEmail"; a value of "1" hides and
			// disables the button even after a "tf" login.
			bindButton.setVisibility(View.GONE);
			bindButton.setClickable(false);
		}
		
		switchButton = (ImageButton) view.findViewById(ResourceUtil.getId(mContext, "ib_switch"));
		// The panel is 400dp wide in landscape and 300dp in portrait.
		if(isLandscape){
		lp.width = Utils.dip2px(mContext, 400);
		}else {
			lp.width = Utils.dip2px(mContext, 300);
		}
		rl.setLayoutParams(lp);

		rootView = view;

		popupWindow = new PopupWindow(mContext);
		popupWindow.setContentView(rootView);
		// The popup spans the full screen width; height is half the screen in landscape or two
		// fifths in portrait, e.g. 1080px tall gives 540px or 432px.
		if (isLandscape) {
			popupWindow.setHeight(screenHeight / 2);
		} else {
			popupWindow.setHeight(screenHeight * 2 / 5);
		}
		popupWindow.setWidth(screenWidth);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		bindButton.setOnClickListener(new BindEmailClickListener(this));

		switchButton.setOnClickListener(new ActionClickListener(this));
	}

	/**
	 * 隐藏注销提示框
	 */
	public void dismiss() {
		// A second call finds popupWindow null and does nothing.
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
			showing = false;
		}
	}

	/**
	 * 判断是否正在显示
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * 设置绑定邮箱按钮点击事件的监听者
	 */
	public void setOnBindEmailClickListener(BindEmailClickAction listener) {
		this.bindEmailListener = listener;
	}

	/**
	 * 设置切换帐号按钮点击事件的监听者
	 */
	public void setOnSwitchAccountClickListener(LoginClickAction listener) {
		this.switchAccountListener = listener;
	}

	/**
	 * 展示view
	 */
	public void showView() {
		// Anchors at the top-left corner with no offset; the first countdown tick follows one
		// second later.
		popupWindow.showAtLocation(rootView, Gravity.TOP|Gravity.LEFT, 0, 0);
		showing = true;
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1000);
	}
}
