/*
 * Shows a dialog the user cannot dismiss with back that lists the given permissions, one per line,
 * inside a localized message. The positive button opens the app's settings page for a result
 * through a SettingExecutor over the activity, and the negative button calls the service's cancel,
 * which does nothing. Every string is found by resource name at run time.
 */
package com.xl.permission.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.xl.permission.SettingExecutor;
import com.xl.permission.SettingService;
import com.xl.permission.source.ActivitySource;
import com.xl.utils.ResourceManager;

import java.util.List;

/**
 * For permissions refused for good: offers the app's settings page, opened for result with
 * request code 101.
 */
public final class DefaultPermissionSetting {

    /**
     * Passed to startActivityForResult when the settings page opens, so the activity's result
     * comes back under 101.
     */
    public static final int REQUEST_CODE_SETTING = 101;

    private Activity mActivity;

    public DefaultPermissionSetting(Activity activity) {
        mActivity = activity;
    }

    public void showSetting(List<String> permissions) {
        final SettingService settingService = new SettingExecutor(new ActivitySource(mActivity));
        // A string name missing from the resources makes getIdByName return 0, and getString then
        // throws; the joined list fills the message's format argument.
        String message = mActivity.getString(ResourceManager.getIdByName(mActivity, "string", "xl_permission_setting_message"),
                TextUtils.join("\n", permissions));
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(ResourceManager.getIdByName(mActivity, "string", "xl_permission_title"))
                .setMessage(message)
                .setPositiveButton(ResourceManager.getIdByName(mActivity, "string", "xl_permission_setting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute(REQUEST_CODE_SETTING);
                    }
                })
                .setNegativeButton(ResourceManager.getIdByName(mActivity, "string", "xl_permission_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }
}
