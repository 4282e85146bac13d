package com.xl.permission;

import android.app.Activity;

import com.xl.permission.source.ActivitySource;
import com.xl.permission.source.Source;

import java.util.List;

/**
 * Entry point of the permission requests.
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new PermissionRequest(new ActivitySource(activity));
    }

    /**
     * A denied permission for which Android no longer shows a rationale was refused for good
     * ("never ask again"), so only the settings screen can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        Source source = new ActivitySource(activity);
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }
}
