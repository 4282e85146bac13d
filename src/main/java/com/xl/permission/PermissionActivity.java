package com.xl.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.xl.permission.source.Source;

/**
 * Transparent helper: asks Android for the permissions it is started with, reports back and
 * finishes.
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    interface PermissionListener {
        void onRequestPermissionsResult();
    }

    private static PermissionListener sListener;

    static void requestPermission(Source source, String[] permissions, PermissionListener listener) {
        sListener = listener;
        Intent intent = new Intent(source.getContext(), PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionListener listener = sListener;
        sListener = null;
        finish();
        if (listener != null) {
            listener.onRequestPermissionsResult();
        }
    }
}
