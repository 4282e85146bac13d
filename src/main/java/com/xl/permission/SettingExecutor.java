/*
 * Sends the user to this app's own page in the system settings, built from the source's package
 * name and started through the wrapped source, either plainly or for a result under the caller's
 * request code; cancel does nothing.
 */
package com.xl.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.xl.permission.source.Source;

/**
 * Opens this app's page in the system settings.
 */
public class SettingExecutor implements SettingService {

    private Source mSource;

    public SettingExecutor(Source source) {
        mSource = source;
    }

    @Override
    public void execute(int requestCode) {
        mSource.startActivityForResult(settingIntent(), requestCode);
    }

    @Override
    public void execute() {
        mSource.startActivity(settingIntent());
    }

    @Override
    public void cancel() {
    }

    private Intent settingIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package part of the data URI picks which app's details page opens.
        intent.setData(Uri.fromParts("package", mSource.getContext().getPackageName(), null));
        return intent;
    }
}
