/*
 * Shows the payment web page for one order. onCreate forces fullscreen portrait, reads the
 * "order_num" extra, takes the payment callback from CallbackUtil and calls initPayWebView. That
 * method sets up the WebView with page clients and a JavaScript bridge named "sdk", then loads the
 * payment URL with the order number appended. The launching intent must carry extras, since
 * getExtras() is read without a null check. The back key walks the page history before it closes
 * the screen.
 */
package com.dornebex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.Constant;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.ResourceUtil;

public class PayActivity extends Activity {
	
	private WebView payWebView;
	private String orderNum;
	ProgressBar progressBar;
	private WebSettings webSettings = null;
	
	private String payUrl = Constant.BaseUrl + "api/hw_payment_v2.php";
	
	PayCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐去标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(PayActivity.this, "pay_dialog_portrait"));
		
		payWebView = (WebView) this.findViewById(ResourceUtil.getId(PayActivity.this, "paywebview"));
		
		progressBar = (ProgressBar) this.findViewById(ResourceUtil.getId(PayActivity.this, "progressBar"));
		
		// Read once here; the URL built in initPayWebView depends on it.
		orderNum = this.getIntent().getExtras().getString("order_num");

		callback = CallbackUtil.getCallback();

		initPayWebView();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initPayWebView() {
		webSettings = payWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);

		// Stretches the window to match its parent and removes decor padding so the page fills the
		// screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);// 去除边距

		payWebView.setWebViewClient(new PayWebViewClient(this));
		payWebView.setWebChromeClient(new PayWebChromeClient(this));
		payWebView.addJavascriptInterface(new PayJsInterface(this), "sdk");

		// Order "A1" gives payUrl + "?deviceType=android&921orderno=A1"; the value is appended as
		// given.
		String url = payUrl + "?" +"deviceType=android"+"&921orderno=" + orderNum;
		
		payWebView.loadUrl(url);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while the page has history; otherwise the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && payWebView.canGoBack()) {
			payWebView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
