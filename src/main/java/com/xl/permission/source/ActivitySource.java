/*
 * Adapts an activity to Source: its context is the activity itself and both start calls go
 * straight to it, so results of startActivityForResult come back to that activity.
 */
package com.xl.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A source backed by an activity.
 */
public class ActivitySource extends Source {

    private Activity mActivity;

    public ActivitySource(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
