/*
 * Callbacks reporting the outcome for one permission name at a time.
 */
package com.xl.permission.listener;

/**
 * on Permission Listener.
 */

public interface StarPermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
