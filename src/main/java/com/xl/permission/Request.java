/*
 * Builder for one permission request: permissions, callbacks and rationale are chained, and start
 * launches the request.
 */
package com.xl.permission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 开始请求权限。
 */
public interface Request {

    /**
     * 申请的权限。
     *
     */
    @NonNull
    Request permission(String... permissions);

    /**
     * Takes several groups, each one an array of permission names.
     */
    @NonNull
    Request permission(String[]... permissions);

    /**
     * 用户允许了权限的回调。
     *
     */
    @NonNull
    Request onGranted(Action granted);

    /**
     * 用户拒绝了权限的回调。
     *
     */
    @NonNull
    Request onDenied(Action denied);

    /**
     * 当用户拒绝授权后的回调。
     *
     */
    @NonNull
    Request rationale(Rationale rationale);

    public void showRotionale(@NonNull List<String> deniedPermissions);


    /**
     * Returns the same Request so the call can be chained.
     */
    @NonNull
    public Request setFirstShowRotionale(boolean firstShowRationale);

    /**
     * 开始请求。
     */
    void start();


    public List<String> getDeniedPermissions();
}
