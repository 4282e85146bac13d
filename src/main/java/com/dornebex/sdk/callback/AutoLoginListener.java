/*
 * Reports an auto-login outcome: success with its result, a failure with a code, or an error
 * message.
 */
package com.dornebex.sdk.callback;

import com.dornebex.login.LoginResult;

public interface AutoLoginListener {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
