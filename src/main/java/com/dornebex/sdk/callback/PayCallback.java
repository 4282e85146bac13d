package com.dornebex.sdk.callback;

/**
 * Outcome of a payment.
 */
public interface PayCallback {
    void onPaySuccess(int code, String result);

    void onPayFailed(int code, String result);

    void onPayError(String result);
}
