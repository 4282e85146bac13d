/*
 * Hosts the Unity player. onCreate first decides whether storage permissions (and, on newer
 * targets, phone-state) must be requested, and Unity is created either at once or only after the
 * request is granted or the settings screen returns with nothing denied. Once Unity is created, an
 * optional splash image from the assets is layered over the player until the splash sequence
 * finishes; the SDK's awake signal can shorten it. Lifecycle, memory, focus, configuration and
 * input events are forwarded to the player, most lifecycle calls through reflective lookups so
 * that a missing method is skipped.
 */
package com.xl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.permission.Action;
import com.xl.permission.AndPermission;
import com.xl.permission.Permission;
import com.xl.permission.Rationale;
import com.xl.permission.Request;
import com.xl.permission.def.DefaultPermissionSetting;
import com.xl.permission.def.DefaultRationale;
import com.xl.splash.SplashData;
import com.xl.splash.XMAssetSpash;
import com.xl.splash.XMSplashListener;
import com.xl.splash.XMSplashSequence2;
import com.xl.splash.XMType;
import com.xl.utils.StarUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityPlayerActivity extends Activity {

	/**
	 * Null until initUnity succeeds; the event forwarders below check it before use.
	 */
	protected UnityPlayer mUnityPlayer;

	/**
	 * Set by requestPermission so onCreate does not start Unity itself; the grant callback or the
	 * settings return starts it instead.
	 */
	private boolean isRequestPermission = false;// 是否在申请权限过程中

	/**
	 * Set by stopUnity so onPause and onResume leave the player paused until startUnity clears it.
	 */
	private boolean isStopUnity = false;

	// 权限申请
	private Rationale mRationale;
	/**
	 * Kept so the denial callback and onActivityResult can start the same request again.
	 */
	private Request req;
	private DefaultPermissionSetting mSetting;

	// 闪屏
	private XMSplashSequence2 sequence = new XMSplashSequence2();
	/**
	 * Container for the splash image; it is added over the player and removed when the sequence
	 * finishes.
	 */
	private RelativeLayout layout;
	private ImageView imageView;

	/**
	 * Registered with the SDK while the splash plays; when the SDK wakes, the sequence is told to
	 * play its last splash.
	 */
	private StarSDK.AwakeListener awakeListener = new StarSDK.AwakeListener() {
		public void run() {
			sequence.setPlayLast();
		}
	};
	// 闪屏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("StarSDK:onCreate");
		StarSDK.currentActivity = this;
		// Window features must be requested before any content is set, which initUnity does later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Opaque 32-bit surface format for the player's window.
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mRationale = new DefaultRationale(this);
		mSetting = new DefaultPermissionSetting(this);
		// May set isRequestPermission synchronously, and that flag decides the next step.
		checkRpermission();

		if (!isRequestPermission) {
			initUnity();
		}
	}

	/**
	 * Keeps the player paused across later onResume calls; requires the player to exist already.
	 */
	protected void stopUnity() {
		isStopUnity = true;
		mUnityPlayer.pause();
	}

	protected void startUnity() {
		isStopUnity = false;
		mUnityPlayer.resume();
	}

	/**
	 * 申请读写sd卡权限
	 */
	protected void checkRpermission() {
		// 6.0（23）以下不执行 26（8.0）以前 默认不执行 且需要在meta-data中开启SkipPermissionsDialog
		int sdkVersion = this.getApplicationInfo().targetSdkVersion;
		boolean isSkip = false;
		Object skipPermissionsDialogMetaData = StarUtils.getObjectFromApplicationMetaData(this, "unityplayer.SkipPermissionsDialog");
		if (skipPermissionsDialogMetaData != null) {
			// Any value whose text is not "true" (case-insensitive) counts as false.
			isSkip = Boolean.parseBoolean(skipPermissionsDialogMetaData.toString());
		}
		// Example: a device at API 26+ with target 26+ asks for storage plus phone state; the same
		// device with target 25 asks for storage only if skip is true; API 23–25 asks for storage
		// only if skip is true; below 23 nothing is requested and Unity starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (sdkVersion >= Build.VERSION_CODES.O || isSkip) {
				// Copied into an ArrayList because Arrays.asList gives a fixed-size list that
				// cannot take the extra permission.
				List<String> pList = new ArrayList<>(Arrays.asList(Permission.Group.STORAGE));
				if (sdkVersion >= Build.VERSION_CODES.O) {
					pList.add(Manifest.permission.READ_PHONE_STATE);
				}
				requestPermission(pList.toArray(new String[pList.size()]));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (isSkip) {
				requestPermission(Permission.Group.STORAGE);
			}
		}
	}

	private void requestPermission(final String... permissions) {
		// Set before the request starts so onCreate skips its own initUnity call.
		isRequestPermission = true;
		req = AndPermission.with(this)
				.permission(permissions)
				.rationale(mRationale)
				.setFirstShowRotionale(true);
		
		req.onGranted(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				System.out.println("requestPermission====onGranted");
				initUnity();
			}
		});
		req.onDenied(new Action() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				System.out.println("requestPermission====onDenied");
				// With a permission marked never-ask-again, the settings screen opens and
				// onActivityResult continues on return; otherwise the same request is shown again,
				// so Unity does not start while anything is denied.
				if (AndPermission.hasAlwaysDeniedPermission(UnityPlayerActivity.this, permissions)) {
					mSetting.showSetting(permissions);
				} else {
					req.start();
				}
			}
		});
		
		req.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The settings screen returning: Unity starts only if nothing is still denied, otherwise
		// the request repeats.
		if (requestCode == DefaultPermissionSetting.REQUEST_CODE_SETTING) {
			List<String> deniedList = req.getDeniedPermissions();
			if (deniedList.size() == 0) {
				initUnity();
			} else {
				if (req != null) {
					req.start();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 初始化UnityPlayer
	 */
	protected void initUnity() {
		System.out.println("initUnity");
		// 优先使用ContextWrapper参数的构造函数，没有时再使用Context参数的构造函数
		Constructor<UnityPlayer> constructor = null;
		try {
			// getConstructor needs an exact public parameter-type match, so each signature is
			// tried in turn.
			constructor = UnityPlayer.class.getConstructor(ContextWrapper.class);
		} catch (NoSuchMethodException | SecurityException e) {
			try {
				constructor = UnityPlayer.class.getConstructor(Context.class);
			} catch (NoSuchMethodException | SecurityException e1) {
				e1.printStackTrace();
			}
		}

		// Neither signature exists: no player is created, and the null checks in the forwarders
		// leave the activity without Unity.
		if (constructor == null) {
			System.out.println("initUnity constructor is null");
			return;
		}
		try {
			// The activity is both a ContextWrapper and a Context, so either constructor accepts
			// it.
			mUnityPlayer = constructor.newInstance(this);
			mUnityPlayer.setBackgroundColor(Color.WHITE);
			// The player fills the content view and takes focus so key events reach it.
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}

		// The splash overlay is built only when the assets contain a splash entry.
		if (StarUtils.isAssetsFileExists(this, "", "splash")) {
			initSplash();
		}
	}

	private void initSplash() {
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.TRANSPARENT);
		imageView = new ImageView(this);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(imageView, layoutParams);

		String assetDir = "splash";
		// Chooses an image size for this device from the splash folder; the file name is built
		// from it, e.g. a 1080 by 1920 type gives splash/1080x1920.jpg.
		XMType xmtype = SplashData.getFitXMType(this, assetDir);
		XMAssetSpash splash = new XMAssetSpash(layout, imageView, assetDir + "/" + xmtype.width + "x" + xmtype.height + ".jpg");
		sequence.addSplash(splash);

		// Registering before checking awake means a wake in between is still caught; if the SDK is
		// already awake, the sequence goes straight to its last splash.
		StarSDK.getInstance().addAwakeListener(awakeListener);
		if (StarSDK.getInstance().awake()) {
			sequence.setPlayLast();
		}
		play();
		// The overlay goes on top of the player after playback has started.
		mUnityPlayer.addView(layout);
	}

	/**
	 * 顺序播放所有闪屏
	 */
	private void play()	{
		// On finish the awake listener is dropped and the overlay removed, so the SDK no longer
		// calls into the finished sequence.
		sequence.play(this, new XMSplashListener() {
			@Override
			public void onFinish() {
				StarSDK.getInstance().removeAwakeListener(awakeListener);
				mUnityPlayer.removeView(layout);
			}
		});
	}

	/**
	 * Looks up a public method on the player's runtime class; returns null when it is absent so
	 * callers skip the call.
	 */
	private Method getMethod(String methodName, Class<?>... parameterTypes) {
		try {
			Class<?> classType = mUnityPlayer.getClass();
			return classType.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mUnityPlayer != null) {
			// Lifecycle calls go through reflection so a player lacking the method is skipped;
			// invocation errors are ignored.
			Method m = getMethod("start");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mUnityPlayer != null) {
			Method m = getMethod("stop");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mUnityPlayer != null) {
			// The same low-memory call is used by onTrimMemory at the critical level.
			Method m = getMethod("lowMemory");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the running-critical trim level is forwarded; other levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null) {
				Method m = getMethod("lowMemory");
				if (m != null) {
					try {
						m.invoke(mUnityPlayer);
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("StarSDK:onDestroy");
		// Removed unconditionally, even when no splash was shown, so the SDK keeps no listener
		// from this destroyed activity.
		StarSDK.getInstance().removeAwakeListener(awakeListener);
		if (mUnityPlayer != null) {
			Method m = getMethod("quit");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		System.out.println("StarSDK:onPause");
		super.onPause();
		// Skipped while stopUnity is in effect so the explicit pause is not undone.
		if (mUnityPlayer != null && !isStopUnity) {
			Method m = getMethod("pause");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
	}

	@Override
	protected void onResume() {
		System.out.println("StarSDK:onResume");
		super.onResume();
		// Mirrors onPause: a player stopped through stopUnity stays paused until startUnity.
		if (mUnityPlayer != null && !isStopUnity) {
			Method m = getMethod("resume");
			if (m != null) {
				try {
					m.invoke(mUnityPlayer);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null) {
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null) {
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	// bring the event forward
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mUnityPlayer != null) {
			// Only ACTION_MULTIPLE events go to the player here; others reach it through onKeyDown
			// and onKeyUp.
			if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
				return mUnityPlayer.injectEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are handed to the player whenever it exists, bypassing the default
		// handling.
		return (mUnityPlayer != null) ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back, not auto-repeat, sends the exit message, and the event
		// still goes on to Unity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			StarSDK.getInstance().SendDoExitMessage();
		}
		return (mUnityPlayer != null) ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touch events go straight to the player once it exists.
		return (mUnityPlayer != null) ? mUnityPlayer.injectEvent(event) : super.onTouchEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		// Generic motion events, such as joystick input, likewise go to the player once it exists.
		return (mUnityPlayer != null) ? mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event);
	}


}
