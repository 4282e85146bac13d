package com.dornebex.sdk.callback;

import com.dornebex.login.LoginResult;

/**
 * Outcome of a login started by SDKEntry.login.
 */
public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult result);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
