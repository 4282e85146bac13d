package com.xl.permission.def;

import android.content.Context;

import com.xl.permission.Rationale;
import com.xl.permission.RequestExecutor;

import java.util.List;

/**
 * For requests the game makes itself: the game explains its permissions, so the request goes
 * straight on to Android.
 */
public final class UnityRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        // No dialog is shown. The request goes to Android at once, so the system prompt follows
        // directly.
        executor.execute();
    }
}
