package com.xl.permission;

import android.os.Build;
import android.support.annotation.NonNull;

import com.xl.permission.checker.PermissionChecker;
import com.xl.permission.checker.StandardChecker;
import com.xl.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for the permissions not yet granted through PermissionActivity; onGranted gets
 * every permission once all are granted, otherwise onDenied gets those still refused.
 */
class PermissionRequest implements Request, RequestExecutor, PermissionActivity.PermissionListener {

    private static final PermissionChecker CHECKER = new StandardChecker();

    private Source mSource;
    private String[] mPermissions = new String[0];
    private Action mGranted;
    private Action mDenied;
    private Rationale mRationale;
    private boolean mFirstShowRotionale = false;

    PermissionRequest(Source source) {
        mSource = source;
    }

    @NonNull
    @Override
    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request permission(String[]... groups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        mPermissions = permissions.toArray(new String[permissions.size()]);
        return this;
    }

    @NonNull
    @Override
    public Request onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    @NonNull
    @Override
    public Request onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    @NonNull
    @Override
    public Request rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    @Override
    public void showRotionale(@NonNull List<String> deniedPermissions) {
        mRationale.showRationale(mSource.getContext(), deniedPermissions, this);
    }

    /**
     * With setFirstShowRotionale(true) the rationale comes before Android asks; otherwise only
     * when Android says one should be shown.
     */
    @NonNull
    @Override
    public Request setFirstShowRotionale(boolean firstShowRationale) {
        mFirstShowRotionale = firstShowRationale;
        return this;
    }

    @Override
    public void start() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            callbackSucceed();
            return;
        }
        boolean showRationale = mFirstShowRotionale;
        for (String permission : denied) {
            showRationale |= mSource.isShowRationalePermission(permission);
        }
        if (mRationale != null && showRationale) {
            showRotionale(denied);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        List<String> denied = getDeniedPermissions();
        PermissionActivity.requestPermission(mSource, denied.toArray(new String[denied.size()]), this);
    }

    @Override
    public void cancel() {
        onRequestPermissionsResult();
    }

    @Override
    public void onRequestPermissionsResult() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            callbackSucceed();
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    private void callbackSucceed() {
        if (mGranted != null) {
            mGranted.onAction(Arrays.asList(mPermissions));
        }
    }

    @Override
    public List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : mPermissions) {
            if (!CHECKER.hasPermission(mSource.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
