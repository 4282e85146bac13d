/*
 * Sequences chain splash items by starting the next one from this callback.
 */
package com.xl.splash;

/**
 * 
 * 播放完毕调用
 *
 */
public interface XMSplashListener {

	public void onFinish(); 
}
