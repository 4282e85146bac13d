package com.dornebex.sdk.callback;

/**
 * Outcome of SDKEntry.logOut.
 */
public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
