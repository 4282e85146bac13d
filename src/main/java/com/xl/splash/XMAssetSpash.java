/*
 * Splash item whose picture is a bundled asset, decoded off the main thread and shown in the
 * inherited image view. Once the inherited mIsLoadImage flag is set, later loadImage calls report
 * success at once without decoding again.
 */
package com.xl.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class XMAssetSpash extends XMBaseImageSplash {

    private String assetPath;

    public XMAssetSpash(View layout, ImageView imageView, String assetPath) {
        super(layout, imageView);
        this.assetPath = assetPath;
    }

    @Override
    public void loadImage(final Activity context, final LoadSplashCallback callback) {

        if (mIsLoadImage) {
            callback.onLoadSuccess();
        } else {

            new AsyncTask<Object, Object, Bitmap>() {

                // Runs on a background thread; an IOException is logged and yields null.
                protected Bitmap doInBackground(Object... params) {
                    Bitmap bitmap = null;
                    try {
                        InputStream is = context.getAssets().open(assetPath);
                        // A null bitmap, from an unreadable asset or undecodable data, goes to
                        // onLoadFailed below.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        System.out.println("========doInBackground==============" + bitmap);

                    } catch (IOException e) {

                        Log.e("xm", "load asset splash failed : " + assetPath, e);
                    }
                    return bitmap;
                }

                // Runs on the main thread, so the image view can be touched here.
                protected void onPostExecute(Bitmap result) {
                    System.out.println("========onPostExecute==============");
                    if (result == null) {
                        callback.onLoadFailed();
                    } else {
                        // If another load finished first, this result is dropped and the callback
                        // is not called.
                        if (mIsLoadImage) {
                            return;
                        }
                        mIsLoadImage = true;
                        imageView.setImageBitmap(result);
                        callback.onLoadSuccess();
                    }
                };

            }.execute(assetPath);

        }
    }
}
