package com.dornebex.sdk.callback;

/**
 * Outcome of the SDK initialisation.
 */
public interface InitCallback {
    void onInitSuccess(int code, String result);

    void onInitFailed(int code, String result);

    void onInitError(String result);
}
