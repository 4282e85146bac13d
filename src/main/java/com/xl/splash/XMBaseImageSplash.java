package com.xl.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash that shows one image in its layout: once the image is loaded the layout is shown,
 * held for SHOW_MILLIS, hidden again, and the listener is told.
 */
public class XMBaseImageSplash implements XMSplash {

    public interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    /**
     * The image stays on screen for 1.5 seconds after it loads.
     */
    private static final long SHOW_MILLIS = 1500;

    protected View layout;
    protected ImageView imageView;
    protected boolean mIsLoadImage = false;

    public XMBaseImageSplash(View layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    /**
     * Base form: the subclass puts the image in the view right after this, so it counts as loaded.
     */
    @Override
    public void loadImage(Activity context, LoadSplashCallback callback) {
        // Never calls the callback. A subclass must call onLoadSuccess or onLoadFailed, or play
        // neither shows the layout nor finishes the listener.
        mIsLoadImage = true;
    }

    /**
     * A splash whose image cannot be loaded finishes at once, so the sequence goes on.
     */
    @Override
    public void play(Activity context, final XMSplashListener listener) {
        loadImage(context, new LoadSplashCallback() {

            public void onLoadSuccess() {
                layout.setVisibility(View.VISIBLE);
                // Posts to the main looper of the layout's context. The visibility change and
                // onFinish then run on the UI thread, whichever thread reported the load.
                new Handler(layout.getContext().getMainLooper()).postDelayed(new Runnable() {

                    public void run() {
                        // INVISIBLE keeps the layout's space in the parent, unlike GONE.
                        layout.setVisibility(View.INVISIBLE);
                        listener.onFinish();
                    }
                }, SHOW_MILLIS);
            }

            public void onLoadFailed() {
                listener.onFinish();
            }
        });
    }
}
