/*
 * Contract for one splash item: load its content, then play it and report completion.
 */
package com.xl.splash;

import android.app.Activity;

public interface XMSplash {

    // 加载数据
    public void loadImage(Activity context, XMBaseImageSplash.LoadSplashCallback callback);

    // 播放
    public void play(Activity context, XMSplashListener listener);

}
