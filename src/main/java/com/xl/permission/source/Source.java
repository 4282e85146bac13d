/*
 * Abstracts the host that requests permissions, supplying its context and activity launching, and
 * adds a rationale check built on that context.
 */
package com.xl.permission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Data source.
 */

public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public final boolean isShowRationalePermission(String permission) {
        // Runtime permissions and their rationale only exist from Android M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        Context context = getContext();

        PackageManager packageManager = context.getPackageManager();
        Class pkManagerClass = packageManager.getClass();
        boolean showRationale = false;

        try {
            // Looked up reflectively on the PackageManager's runtime class; a missing method, a
            // failed invoke or any other exception leaves the result false.
            Method method = pkManagerClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            showRationale = (boolean) method.invoke(packageManager, permission);
        } catch (Exception ex) {

        }
        return showRationale;
    }
}
