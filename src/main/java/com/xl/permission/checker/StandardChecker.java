/*
 * Decides whether the app holds a set of permissions by checking the runtime grant and, where one
 * exists, the matching app-op. It fails on the first permission that falls short. The varargs form
 * wraps its array in a list and delegates to the list form.
 */
package com.xl.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class StandardChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        return hasPermission(context, Arrays.asList(permissions));
    }

    @Override
    public boolean hasPermission(@NonNull Context context, @NonNull List<String> permissions) {
        // Before Android M permissions are granted at install, so the check always passes there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (String permission : permissions) {
                // Checked against this process's own pid and uid.
                int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
                if (result == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
                // A permission with no matching app-op needs only the runtime grant.
                String op = AppOpsManager.permissionToOp(permission);
                if (TextUtils.isEmpty(op)) {
                    continue;
                }
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                // noteProxyOp records the op for this package; any mode other than MODE_ALLOWED,
                // such as ignored or default, counts as denied.
                int mode = appOpsManager.noteProxyOp(op, context.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            }
            // An empty list reaches here and passes.
            return true;
        }
    }
}
