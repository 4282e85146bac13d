package com.dornebex.sdk.callback;

/**
 * Answered when the player confirms the exit dialog.
 */
public interface ExitCallback {
    void onExit(boolean result);
}
