/*
 * Splash item showing a drawable resource: it runs the base load step, sets the resource on the
 * image view and reports success synchronously on the caller's thread.
 */
package com.xl.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class XMResSplash extends XMBaseImageSplash {

    private int resourceId;

    public XMResSplash(View layout, ImageView imageView, int resourceId) {
        super(layout, imageView);
        this.resourceId = resourceId;
    }

    @Override
    public void loadImage(Activity context, LoadSplashCallback callback) {
        super.loadImage(context, callback);
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }

}
