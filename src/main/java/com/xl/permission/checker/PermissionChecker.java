/*
 * Contract for asking whether a context holds the given permissions, passed either as varargs or
 * as a list.
 */
package com.xl.permission.checker;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 权限检测协议
 */
public interface PermissionChecker {
    /**
     * 权限检测
     */
    boolean hasPermission(@NonNull Context context, @NonNull String... permissions);

    boolean hasPermission(@NonNull Context context, @NonNull List<String> permissions);
}
