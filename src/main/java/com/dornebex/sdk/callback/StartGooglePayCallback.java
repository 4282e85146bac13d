/*
 * Callback with one no-argument method, startGooglePay, for implementers to run.
 */
package com.dornebex.sdk.callback;

public interface StartGooglePayCallback {
    void startGooglePay();
}
