/*
 * Runs the SDK login screen inside a WebView whose page calls back through a JavaScript bridge
 * named "sdk". onCreate sets up the window and WebView, then initLogin posts signed device and
 * game data to the server and, if the local purchase database lists orders, asks the server to
 * check them. Static helpers take the activity, create a LoginStrategy for account, Google or
 * Facebook login, store it both here and on SDKEntry, and call login with a parameter map.
 * Activity results, onStop and onDestroy are passed to whichever strategy is current. A
 * switch-account result cached in loginResult and loginType is delivered to the host when the
 * screen closes.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.Constant;
import com.dornebex.login.AccountLogin;
import com.dornebex.login.FacebookLogin;
import com.dornebex.login.GoogleLogin;
import com.dornebex.login.LoginResult;
import com.dornebex.login.LoginStrategy;
import com.dornebex.sdk.callback.AutoLoginListener;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.AndroidBug5497Workaround;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.DBUtils;
import com.dornebex.util.PurchasedDB;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;
import com.dornebex.window.BindEmailClickAction;
import com.dornebex.window.LoginClickAction;
import com.dornebex.window.SHWebViewActivity;
import com.dornebex.window.SwitchView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Set to this activity in onCreate; helpers cast it to Activity when they need one.
	 */
	public Context context;

    /**
     * Account-switch dialog; null until it is created, so each use outside setSwitchViewListeners
     * checks it first.
     */
    public SwitchView accountDialog ;
	
	/**
	 * 负责所有登录逻辑
	 */
	public LoginStrategy loginLogic;
	
	public WebView webView;
	private WebSettings webSettings = null;

	String quickRegisterUrl = Constant.BaseUrl + "api/quick_register.php";
	private String initLoginUrl = Constant.BaseUrl + "api/login_ini.php";
	private String mailBindUrl = Constant.BaseUrl + "api/mail_bind.php";
	private String forgetPwdUrl = Constant.BaseUrl + "/api/forget_pwd/forget_pwd.php";
	private String checkOrderUrl = Constant.BaseUrl + "api/check_order.php";

	public String sessionToken;

	public String name;

	LoginCallback loginCallback;
	

	/**
	 * Passed to Google login as "webAppClientIdValue"; it stays empty unless assigned elsewhere.
	 */
	String webAppClientId="";
	/**
	 * 切换账号登录后缓存数据
	 */
	LoginResult loginResult;
	int loginType;
	/**
	 * When true, a back press with no WebView history leaves the screen open and delivers nothing.
	 */
	boolean keepOpen;
	String extraInfo;
	String pendingToken;
	/**
	 * Given to every Google and Facebook strategy, and to account login only when it is an auto
	 * login.
	 */
	AutoLoginListener autoLoginListener = new LoginAutoLoginListener(this);
	
	public Handler handler = new LoginHandler(this);
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐去标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// 设置弹出窗口自适应布局
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		context = this;
		// Layout is chosen once from SDKSettings.isLandscape; the keyboard-resize helper below is
		// attached only in landscape.
		if(SDKSettings.isLandscape){
			setContentView(ResourceUtil.getLayoutId(context, "login_dialog"));
		}else{
			setContentView(ResourceUtil.getLayoutId(context, "login_dialog_portrait"));
		}

		if(SDKSettings.isLandscape){
			AndroidBug5497Workaround.assistActivity(this);
			}
		SHLog.e("LoginActivity-------onCreate");

		loginCallback = CallbackUtil.getLoginCallback();

		webView = (WebView) this.findViewById(ResourceUtil.getId(context, "webview"));
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setLoadWithOverviewMode(true);

		webView.getSettings().setSavePassword(false);

		// The bridge name "sdk" is the name the login page's scripts use to reach
		// LoginJsInterface.
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginWebChromeClient(this));
		webView.addJavascriptInterface(new LoginJsInterface(this), "sdk");

		// Starts the server requests only after the WebView and its bridge are ready.
		initLogin();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			 SHLog.e("LoginActivity-----------------ORIENTATION_LANDSCAPE");
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			 SHLog.e("LoginActivity-----------------ORIENTATION_PORTRAIT");
		}

		if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
			// 暂不处理
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (loginLogic != null) {
			loginLogic.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if (accountDialog!=null && accountDialog.isShowing()) {
			accountDialog.dismiss();
		}
		 SHLog.i("getUrl : " + webView.getUrl());
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (!keepOpen) {
			LoginActivity.this.finish();
			if (loginResult != null) {
				loginCallback.onLoginSuccess(loginType, loginResult);
				SDKEntry.createFloatViewService();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loginLogic!=null){
			loginLogic.onDestroy();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(loginLogic!=null){
			loginLogic.onStop();
		}
	}
	
	/**
	 * Reads the object under Constant.FLAG_FLOAT_Fb, then its JUMP_URL string, defaulting to
	 * empty, and opens SHWebViewActivity with it as the "url" extra. Malformed JSON or a missing
	 * object is printed and nothing opens.
	 */
	protected final void openWebViewFromJson(String responseString) {
		try {
			// 1、获取Url
			JSONObject json = new JSONObject(responseString);
			String msg = json.getJSONObject(Constant.FLAG_FLOAT_Fb).toString();
			JSONObject jsonMsg = new JSONObject(msg);
			String jumpUrl = jsonMsg.optString(Constant.JUMP_URL, "");

			// 2、打开Webview
			Intent i = new Intent(this, SHWebViewActivity.class);
			i.putExtra("url", jumpUrl);
			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs the reset request with two hashes: the first 20 characters of MD5(umail), then MD5 of
	 * those characters followed by username. SendEmailCallback also gets the username.
	 */
	protected final void sendEmailCode(String username, String umail) {
		String code = Utils.getMD5(umail);
		code = code.substring(0, 20);
		String sign = Utils.getMD5(code + username);
		SHLog.i("sign : " + sign);

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("uname", username);
		postData.put("umail", umail);
		postData.put("sign", sign);

		AsyncHttp.doPostAsync(2, forgetPwdUrl, postData, new SendEmailCallback(this,
				(Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_sending_email")), username));
	}
	
	/**
	 * The sign comes from the caller; the user name is always the current SDKSettings.uname.
	 */
	protected final void bindEmail(String sign, String umail) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("uname", SDKSettings.uname);
		postData.put("umail", umail);
		postData.put("sign", sign);

		AsyncHttp.doPostAsync(2, mailBindUrl, postData, new BindEmailCallback(this,
				(Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_binding_email"))));
	}
	
	/**
	 * Same delivery as the back path, but it runs even when keepOpen is set, and it closes with a
	 * fade animation.
	 */
	public void callbackSuccessAfterSwitchView() {
		if(accountDialog!=null){
			if (accountDialog.isShowing()) {
				accountDialog.dismiss();
			}
		}
		if (loginResult != null) {
			loginCallback.onLoginSuccess(loginType, loginResult);
		}
		LoginActivity.this.finish();
		// 切换用户登录后关闭启动页面，进入游戏主页面
		LoginActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		SDKEntry.createFloatViewService();
	}
	
	/**
	 * @title initLogin
	 * @description 拼接参数请求登陆界面路径
	 */
	public void initLogin() {

		// gameId appears twice: with gameId "g1", channelId "c2" and imei "d3" the hash input is
		// "g1c2d3g1". The same value signs the posted fields.
		String signature = Utils.getMD5(SDKSettings.gameId + SDKSettings.channelId + SDKSettings.imei + SDKSettings.gameId);
		String url = initLoginUrl + "?" 
				+ "game_code=" + SDKSettings.gameId
				+ "&channel_code=" + SDKSettings.channelId 
				+ "&device_id=" + SDKSettings.imei
				+ "&sys_type=android" +
				"&device_version=" + SDKSettings.version +
				"&imsi="+SDKSettings.imsi +
				"&iccid="+SDKSettings.iccid +
				"&sign=" + signature;

		// The posted body repeats the query fields and adds ad_channel_code, filled with the
		// Google advertising id.
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("device_id", SDKSettings.imei);
		postData.put("sys_type", "android");
		postData.put("device_version", SDKSettings.version);
		postData.put("imsi", SDKSettings.imsi);
		postData.put("iccid", SDKSettings.iccid);
		postData.put("ad_channel_code", SDKSettings.google_advertising_id);

		postData.put("sign", signature);

		AsyncHttp.doPostAsync(2, initLoginUrl, postData, new InitLoginCallback(this,
				(Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_init_login_ing"))));
		
		// The order check starts right after the login request without waiting for its answer.
		PurchasedDB db=new PurchasedDB(context);
		// With orders to check, sqLiteDatabase is handed to CheckOrderCallback, which closes it.
		SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
		String analysicList = DBUtils.getAnalysicList(sqLiteDatabase);
		SHLog.i("登录初始化，从数据库获取订单 ： "+analysicList);
		// A null or empty list means no callback will take the database, so it is closed here.
		if(analysicList==null||analysicList.equals("")){
			SHLog.i("analysic_list is null，do not need to check!");
			sqLiteDatabase.close();
		}else{
			// Sign is MD5("analysic_list=<list>&timestamp=<millis>"), and parameter order must
			// match the string the server hashes.
			String timestamp = System.currentTimeMillis() + ""; // 获取当前时间戳字符串
			signature = Utils.getMD5("analysic_list=" + analysicList + "&timestamp=" + timestamp);
			String checkOrderUrls= checkOrderUrl + "?" 
					+ "analysic_list=" + analysicList
					+ "&timestamp=" + timestamp
					+ "&sign=" + signature;
			// All parameters travel in the query string, so the body is null; the progress text is
			// empty.
			AsyncHttp.doPostAsync(2, checkOrderUrls, null, new CheckOrderCallback(this,
					(Activity) context,  "", sqLiteDatabase));
		}

	}

	/**
	 * Requires accountDialog to be non-null; wires its bind-email and switch-account buttons back
	 * to this activity.
	 */
	static void setSwitchViewListeners(LoginActivity activity) {
		activity.accountDialog.setOnBindEmailClickListener(new BindEmailClickAction(activity));
		activity.accountDialog.setOnSwitchAccountClickListener(new LoginClickAction(activity));
	}

	/**
	 * The strategy is stored on SDKEntry too, so both hold the same instance; the WebView goes in
	 * the map for the strategy's use.
	 */
	static void accountLogin(LoginActivity activity, String uname, String pwd, int loginType, boolean isAutoLogin) {
		SHLog.i("loginLogic was call!");
		if (isAutoLogin) {
			activity.loginLogic = new AccountLogin(activity.autoLoginListener);
		} else {
			activity.loginLogic = new AccountLogin();
		}
		SDKEntry.getInstance((Activity) activity.context).loginLogic = activity.loginLogic;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uname", uname);
		params.put("pwd", pwd);
		params.put("loginType", loginType + "");
		params.put("from", "login");
		params.put("isAutoLogin", isAutoLogin);
		params.put("webview", activity.webView);
		activity.loginLogic.login(params, activity.context, activity.loginCallback);
	}

	/**
	 * Passes both the old and new credentials; always sends loginType "1", from "quickRegist", and
	 * no auto login.
	 */
	static void quickRegistLogin(LoginActivity activity, String oldUname, String oldPwd, String newUname, String newPwd, int loginType) {
		activity.loginLogic = new AccountLogin();
		SDKEntry.getInstance((Activity) activity.context).loginLogic = activity.loginLogic;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("oldUname", oldUname);
		params.put("oldPwd", oldPwd);
		params.put("newUname", newUname);
		params.put("newPwd", newPwd);
		params.put("loginType", 1 + "");
		params.put("from", "quickRegist");
		params.put("isAutoLogin", false);
		params.put("webview", activity.webView);
		activity.loginLogic.login(params, activity.context, activity.loginCallback);
	}

	static void quickRegister(LoginActivity activity) {
		// Hash input is channelId then gameId, the reverse of initLogin's order: "c2" and "g1"
		// give MD5("c2g1").
		String sign = Utils.getMD5(SDKSettings.channelId + SDKSettings.gameId);
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("game_code", SDKSettings.gameId);
		postData.put("channel_code", SDKSettings.channelId);
		postData.put("device_id", SDKSettings.imei);
		postData.put("sys_type", "android");
		postData.put("device_version", SDKSettings.version);
		postData.put("imsi", SDKSettings.imsi);
		postData.put("iccid", SDKSettings.iccid);
		postData.put("ad_channel_code", SDKSettings.google_advertising_id);
		postData.put("sign", sign);
		AsyncHttp.doPostAsync(2, activity.quickRegisterUrl, postData, new QuickRegisterCallback(activity,
				(Activity) activity.context, activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_quick_regist"))));
	}

	static void googleLogin(LoginActivity activity, boolean isAutoLogin) {
		// The activity itself goes in as "loginDialog" for the strategy to use.
		activity.loginLogic = new GoogleLogin(activity.autoLoginListener, isAutoLogin);
		SDKEntry.getInstance((Activity) activity.context).loginLogic = activity.loginLogic;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("webAppClientIdValue", activity.webAppClientId);
		params.put("loginDialog", activity);
		activity.loginLogic.login(params, activity.context, activity.loginCallback);
	}

	static String getSavedToken(LoginActivity activity) {
		return null;
	}

	static void initFloatBall(LoginActivity activity) {
		String url = Constant.BaseUrl + "api/float_ball_init.php";
		HashMap<String, String> postData = new HashMap<String, String>();
		// Signed as MD5(uname + gameId + timestamp) using the values already in SDKSettings; the
		// callback and its message are bound to the SDK's activity, not to this one.
		String sign = Utils.getMD5(SDKSettings.uname + SDKSettings.gameId + SDKSettings.timestamp);
		postData.put("uname", SDKSettings.uname);
		postData.put("game_code", SDKSettings.gameId);
		postData.put("timestamp", SDKSettings.timestamp);
		postData.put("sign", sign);
		SHLog.e("uid:" + SDKSettings.uid);
		SHLog.i("the URL:" + url);
		AsyncHttp.doPostAsync(2, url, postData, new FloatBallInitCallback(activity, SDKEntry.getSDKActivity(),
				SDKEntry.getSDKActivity().getString(ResourceUtil.getStringId(activity, "shsdk_goto_fbfans"))));
	}

	static void facebookLogin(LoginActivity activity, boolean isAutoLogin) {
		activity.loginLogic = new FacebookLogin(activity.autoLoginListener, isAutoLogin);
		SDKEntry.getInstance((Activity) activity.context).loginLogic = activity.loginLogic;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("loginDialog", activity);
		activity.loginLogic.login(params, activity.context, activity.loginCallback);
	}

	/**
	 * Runs LoginUiRunnable on the main thread, so callers on network threads can touch views
	 * through it.
	 */
	static void postToUiThread(LoginActivity activity) {
		((Activity) activity.context).runOnUiThread(new LoginUiRunnable(activity));
	}

}
