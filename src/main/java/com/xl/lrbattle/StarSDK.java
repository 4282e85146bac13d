/*
 * Platform-independent part of the game SDK bridge: a lazily created singleton picked by
 * reflection from app metadata, final public entry points that check state and hop to the UI
 * thread, protected On...Handler hooks a platform subclass overrides, and Send...Message methods
 * that build JSON results and deliver them to the host. Delivery goes to Unity through
 * UnitySendMessage on ObserverGameObject, or to an AIR host through status events. Static state is
 * shared: currentActivity must be set before getInstance, and init must succeed before the gated
 * calls do anything.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.melvovo.starutil.StarUtil;
import com.xl.activity.FlashPlayerActivity;
import com.xl.activity.UnityPlayerActivity;
import com.xl.ane.StarDragonExtension;
import com.xl.data.StarSDKLoginType;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.ResourceManager;
import com.xl.utils.StarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK implements ISDK {
	public static final String OK = "0";
	public static final String FAIL = "-1";
	public static final String SERVER_FAIL = "-2";
	/**
	 * Must be set before getInstance or any entry point; it supplies the metadata, the UI thread
	 * and the host type check.
	 */
	public static Activity currentActivity;
	/**
	 * Unity object that receives callbacks; init replaces it with the ObserverGameObject key of
	 * its JSON when present.
	 */
	public static String ObserverGameObject = "DragonStarSDK";
	/**
	 * Set by init from the Star_IP metadata; SDKURL is the endpoint GenOrder sends to.
	 */
	public static String SDKURL;
	public static String NotifyURL;
	public static String Star_Orientation;
	public static String GameName = "";
	public static String IP = "203.0.113.10";

	public interface AwakeListener {
		public void run();
	}

	private static StarSDK _instance;

	/**
	 * Creates the platform subclass on first use: the Star_PlatformType metadata value names both
	 * package and class, e.g. "demo" loads com.xl.lrbattle.demo.StarSDK_demo, which needs a public
	 * no-argument constructor. On a reflection failure the trace is printed, _instance stays null
	 * and the next call tries again.
	 */
	public static StarSDK getInstance() {
		if (_instance == null) {
			String platform = StarUtil.getObjectFromApplicationMetaData(currentActivity, "Star_PlatformType").toString();
			try {
				_instance = (StarSDK) Class.forName("com.xl.lrbattle." + platform +".StarSDK_" + platform).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}

	/**
	 * mIsInit gates login, logout, getSkuDetails, pay and submitExtendData; mIsLogin follows the
	 * last login/logout result; mAwake turns true once InitSuccess has reported.
	 */
	protected boolean mIsInit = false;
	protected boolean mIsLogin = false;
	protected boolean mSandbox = false;
	protected List<AwakeListener> mAwakeListeners = new ArrayList<AwakeListener>();
	protected boolean mAwake = false;
	public boolean isInit() {
		return this.mIsInit;
	}

	public boolean isLogin() {
		return this.mIsLogin;
	}

	public boolean sandbox() {
		return this.mSandbox;
	}

	/**
	 * Registering does not run the listener, even if mAwake is already true; only a later
	 * InitSuccess runs it.
	 */
	public void addAwakeListener(AwakeListener listener) {
		mAwakeListeners.add(listener);
	}

	public void removeAwakeListener(AwakeListener listener) {
		for (AwakeListener item : mAwakeListeners) {
			if (item == listener) {
				// Removes only the first entry identical to listener; breaking right after remove
				// keeps the for-each from stepping on the modified list, which would throw
				// ConcurrentModificationException.
				mAwakeListeners.remove(item);
				break;
			}
		}
	}

	public boolean awake() {
		return mAwake;
	}

	public JSONObject payJsonInfo = new JSONObject();
	public JSONObject extendJsonInfo = new JSONObject();
	
	@Override
	final public void init(String jsondata) {
		// Any exception here, bad JSON included, skips the rest of this setup, but init still
		// carries on below with whatever was already set.
		try {
			JSONObject jd = new JSONObject(jsondata);
			Context cxt = StarSDK.currentActivity.getApplicationContext();
			StarSDK.GameName = cxt.getString(ResourceManager.getIdByName(cxt, "string", "app_name"));
			IP = StarUtils.getMeta("Star_IP");
			NotifyURL = "https://" + IP + "/auth/payment/";
			SDKURL = "https://" + IP + "/auth/amfphp/Services/Star.php";
			StarSDK.ObserverGameObject = jd.optString("ObserverGameObject", StarSDK.ObserverGameObject);
			mSandbox = !StarUtils.getSandbox().equals("0");
			StarSDK.Star_Orientation = StarUtils.getLandscape(StarSDK.currentActivity)?"landscape":"portrait";
		}catch (Exception e) {
			e.printStackTrace();
		}
		// A repeat init after success only re-reports InitSuccess; the first time, the hooks run
		// on the UI thread.
		if (mIsInit) {
			this.InitSuccess();
		} else {
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mSandbox) {
						new AlertDialog.Builder(StarSDK.currentActivity).setTitle("title").setMessage("当前为沙箱模式")
								.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
									}
								}).show();
					}
					// OnInitHandler runs first so the default hook's SendInitMessage("0") sets
					// mIsInit and replays a pending login; InitSuccess is then called right away
					// whether or not the hook has set mIsInit.
					OnInitHandler();
					InitSuccess();
				}
			});
		}
	}

	@Override
	final public void login() {
		this.login(StarSDKLoginType.LoginType_None);
	}
	/**
	 * Pending login request: callLogin stays true once set, so each later SendInitMessage("0")
	 * replays the last type.
	 */
	private String type;
	private boolean callLogin=false;
	@Override
	final public void login(String type) {
		this.type=type;
		this.callLogin=true;
		if (mIsInit) {
			Log.d("starsdk", "login");

			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					OnLoginHandlerByType(type);
				}
			});

		}
	}

	@Override
	final public void logout() {
		if (mIsInit) {
			Log.d("starsdk", "logout");
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					OnLogoutHandler();
				}
			});
		}
	}
	
	@Override
	final public void getSkuDetails(final String skuids) {
		if (mIsInit) {
			Log.d("starsdk-getSkuDetails", "getSkuDetails");
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Splits on commas: "a,b" gives two ids, and an empty string gives one empty
					// id.
					String[] ids=skuids.split(",");
					OnGetSkuDetailsHandler(ids);
				}
			});
		}
	}
	
	@Override
	final public void pay(final String jsondata) {
		// Unlike login, a pay before init is dropped, not kept for later.
		if (mIsInit) {
			Log.d("starsdk-pay", jsondata);
			try {
				// A malformed string keeps the previous payJsonInfo, and OnPayHandler still runs
				// with it.
				payJsonInfo=new JSONObject(jsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					OnPayHandler();
				}
			});
		}
	}

	/**
	 * No mIsInit check here or in hideFloatView and showExitDialog; these hooks run even before
	 * init.
	 */
	@Override
	final public void showFloatView() {
		StarSDK.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				OnShowFloatViewHandler();
			}
		});
	}

	@Override
	final public void hideFloatView() {
		StarSDK.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				OnHideFloatViewHandler();
			}
		});
	}

	@Override
	final public void submitExtendData(String jsondata) {
		Log.d("starsdk-submitExtendData", jsondata);
		if (mIsInit) {
			try {
				extendJsonInfo = new JSONObject(jsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					OnSubmitExtendDataHandler();
				}
			});
		}
	}

	@Override
	final public void showExitDialog() {
		StarSDK.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				OnShowExitDialogHandler();
			}
		});
	}
	
	/**
	 * Default hooks: init succeeds at once, logout reports success, login, pay, float view and
	 * exit do nothing; because the public entry points are final, a platform subclass changes
	 * behaviour only through these.
	 */
	protected void OnInitHandler() {
		SendInitMessage("0");
	}
	
	protected boolean OnIsLoginHandler() {
		return mIsLogin;
	}

	protected void OnLoginHandler() {
	}

	/**
	 * Only LoginType_None reaches OnLoginHandler by default; other types do nothing unless
	 * overridden.
	 */
	protected void OnLoginHandlerByType(String type) {
		if(type.equals(StarSDKLoginType.LoginType_None)){
			OnLoginHandler();
		}
	}

	protected void OnLogoutHandler() {
		SendLogoutMessage("0");
	}

	/**
	 * Reports success with null details, which org.json leaves out of the payload.
	 */
	protected void OnGetSkuDetailsHandler(String[] skuids) {
		SendSkuDetailsMessage("0", null);
	}

	protected void OnPayHandler() {
	}

	protected void OnShowFloatViewHandler() {
	}

	protected void OnHideFloatViewHandler() {
	}

	protected void OnSubmitExtendDataHandler() {
	}

	protected void OnShowExitDialogHandler() {
	}
	
	/**
	 * Builds the order request from payJsonInfo, so pay() must have run and init() must have set
	 * SDKURL; missing keys become "" through optString. The map goes with delegate and SDKURL into
	 * a new ReqTask that is started at once.
	 */
	protected void GenOrder(final ReqTask.Delegate delegate,String extra){
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("api", "SDK.genOrder");
			params.put("AC_ID",StarUtils.getACId());
			params.put("cpOrderID", payJsonInfo.optString("cporderid"));
			params.put("amount", payJsonInfo.optString("price"));
			// Name and description are URL-encoded as UTF-8, e.g. "Gold Pack" becomes "Gold+Pack";
			// the other values go as given.
			params.put("subject", URLEncoder.encode(payJsonInfo.optString("productName").toString(),"utf-8"));
			params.put("info", URLEncoder.encode(payJsonInfo.optString("productInfo").toString(),"utf-8"));
			params.put("openid",payJsonInfo.optString("openid"));
			params.put("extra",extra);
			ReqTask getPayPrivate = new ReqTask(delegate, params, SDKURL);
			getPayPrivate.execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports init to the host with code "0" plus acid, isShowSDKLogin, platformType and gameName,
	 * then marks the SDK awake and runs the listeners.
	 */
	public void InitSuccess() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("code", "0");
			jo.put("acid", StarUtils.getACId());
			jo.put("isShowSDKLogin", StarUtils.isShowSDKLogin());
			jo.put("platformType", StarUtils.getPlatformType());
			jo.put("gameName", StarSDK.GameName);
			Log.e("SDK", "SendInitMessage-" + jo.toString());
			// Host routing used by every Send method: a UnityPlayerActivity or subclass gets
			// UnitySendMessage on ObserverGameObject, a FlashPlayerActivity gets an AIR status
			// event, any other activity gets nothing.
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(StarSDK.ObserverGameObject, GameInterFace.STARSDK_INIT_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_INIT_CALLBACK, jo.toString());
			}
			mAwake = true;
			// Listeners run on every InitSuccess and stay registered, so a repeated init runs them
			// again.
			for (AwakeListener item : this.mAwakeListeners) {
				item.run();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the init hook with its result; only success sets mIsInit and replays a login
	 * requested earlier.
	 */
	public void SendInitMessage(String code) {
		if (code == "0") {
			mIsInit = true;
			if (callLogin) {
				this.login(type);
			}
		}
	}

	public void SendLoginMessage(String code, String uid, String sessionKey, String msg) {
		Log.e("SDK", "SendLoginMessage-" + code + " " + uid + " " + msg);
		// Any code other than "0" clears mIsLogin.
		mIsLogin = code.equals("0");
		JSONObject jo = new JSONObject();
		try {
			if (code.equals("0")) {
				jo.put("code", "0");
				jo.put("uid", uid);
				jo.put("sessionkey", sessionKey);
			} else {
				if (msg != null)
					jo.put("msg", msg);
				jo.put("code", "-1");
			}
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_LOGIN_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void SendLogoutMessage(String code) {
		Log.e("SDK", "SendLogoutMessage-" + code);
		// Only code "0" clears mIsLogin; the code itself is passed on unchanged.
		if (code.equals("0")) {
			mIsLogin = false;
		}
		try {
			JSONObject jo = new JSONObject().put("code", code);
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGOUT_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_LOGOUT_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void SendSkuDetailsMessage(String code,List<JSONObject> details) {
		Log.e("SDK", "SendSkuDetailsMessage-" + details);
		try {
			JSONObject jo = new JSONObject();
			jo.put("code", code);
			jo.put("details", details);
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_SKUDETAILS_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void SendPayMessage(String code, String msg) {
		Log.e("SDK", "SendPayMessage-" + code + " " + msg);
		try {
			JSONObject jo = new JSONObject();
			jo.put("code", code);
			if (msg != null)
				jo.put("msg", msg);
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAY_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_PAY_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void SendPayCancelMessage(String code) {
		Log.e("SDK", "SendPayCancelMessage-" + code);
		try {
			JSONObject jo = new JSONObject().put("code", code);
			if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAYCANCEL_CALLBACK, jo.toString());
			} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
				StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_PAYCANCEL_CALLBACK, jo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The exit callback carries an empty string rather than JSON.
	 */
	public void SendDoExitMessage() {
		Log.e("SDK", "SendDoExitMessage-");
		if (UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
			UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_DOEXIT_CALLBACK, "");
		} else if (FlashPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass())) {
			StarDragonExtension.FlashSendMessage(GameInterFace.STARSDK_DOEXIT_CALLBACK, "");
		}
	}
}
