/* Stand-in for the Unity player (com.unity3d.player.UnityPlayer): a view that takes the game's place and keeps what the game was sent. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/** What the game was sent, in order: {object, method, message}. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	/**
	 * Only logs and stores the message; Unity instead calls the named method on the named
	 * GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + message + ")");
		messages.add(new String[] { object, method, message });
	}

	/**
	 * Here and below, lifecycle calls only log, where Unity drives its engine.
	 */
	public void start() {
		Log.i("Unity", "start");
	}

	public void stop() {
		Log.i("Unity", "stop");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}

	public void lowMemory() {
		Log.i("Unity", "lowMemory");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("Unity", "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		if (event instanceof KeyEvent) {
			return super.dispatchKeyEvent((KeyEvent) event);
		}
		return super.dispatchTouchEvent((MotionEvent) event);
	}
}
