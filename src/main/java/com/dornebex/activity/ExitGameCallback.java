package com.dornebex.activity;

import android.app.Activity;

import com.dornebex.sdk.callback.ExitCallback;

/**
 * Ends the game when the player confirms the exit dialog.
 */
public class ExitGameCallback implements ExitCallback {

    private final Activity activity;

    public ExitGameCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * result is not read; SDKEntry.exitGame calls this only from its confirm button, always
     * passing true.
     */
    @Override
    public void onExit(boolean result) {
        activity.finish();
        System.exit(0);
    }
}
