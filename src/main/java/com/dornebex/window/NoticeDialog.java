/*
 * Shows a centered dialog whose content view comes from NoticeDialogBuilder and whose WebView with
 * id wv_notice loads SDKSettings.gameNoticeUrl. show sets up the WebView on every call but
 * displays nothing on a first run or when the notice url is empty. Page script can close the
 * dialog through the sdk object, and NoticeWebViewClient closes it when a load fails.
 */
package com.dornebex.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

@SuppressLint("JavascriptInterface")
public class NoticeDialog extends Dialog {

	private Activity mActivity;
	private WebView webView;
	private WebSettings settings = null;
	private View mView;

	NoticeDialog(NoticeDialogBuilder builder) {
		super(builder.activity);
		mActivity = builder.activity;
		mView = builder.view;
	}

	NoticeDialog(NoticeDialogBuilder builder, int theme) {
		super(builder.activity, theme);
		mActivity = builder.activity;
		mView = builder.view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
	}

	@Override
	public void show() {
		// Done in show, before super.show, because Dialog runs onCreate only during the first
		// show.
		webView = (WebView) mView.findViewById(ResourceUtil.getId(mActivity,
				"wv_notice"));
		settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);

		// Returning here skips super.show, so the dialog stays hidden even though the settings
		// above were already applied.
		if (SDKSettings.isFirstRun || SDKSettings.gameNoticeUrl.equals("")) {
			return;
		}
		SHLog.d("goto load notice url");
		webView.loadUrl(SDKSettings.gameNoticeUrl);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Page script can call sdk.closeNoticeView() to close this dialog.
		webView.addJavascriptInterface(new NoticeJsBridge(NoticeDialog.this),
				"sdk");
		webView.setWebViewClient(new NoticeWebViewClient(NoticeDialog.this));
		super.show();
	}
}
