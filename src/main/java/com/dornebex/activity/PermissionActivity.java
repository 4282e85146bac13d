/*
 * Runs SDK initialization behind a runtime phone-state permission check. onCreate makes the window
 * title-less and fullscreen, then asks PermissionUtil for the permission: if that returns true,
 * initSDK runs at once; otherwise pendingInitFlag is set and onRequestPermissionsResult runs
 * initSDK later, once PermissionUtil.verifyPermissions accepts the results. initSDK reads two
 * flags from the launching intent's extras and hands them to SDKEntry. It then reports success or
 * failure through the callback that SDKEntry supplies, and finishes the activity. A rejected
 * result shows a toast and starts the game exit flow instead of initializing.
 */
package com.dornebex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.util.PermissionUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends FragmentActivity{

    /**
     * Set to 30000 only when onCreate defers initialization; onRequestPermissionsResult checks for
     * that value before it initializes.
     */
    private int pendingInitFlag;

    /**
     * Static, so every instance shares it and it still holds the last callback taken from SDKEntry
     * after the activity finishes.
     */
    private static InitCallback initCallback;

    public PermissionActivity() {
        pendingInitFlag = 0;
    }

    public  void initSDK(){
        // The launching intent must carry extras, or getBoolean on a null bundle throws; a missing
        // key reads as false.
        Bundle bundle = getIntent().getExtras();
        boolean isYatai = bundle.getBoolean("isYatai");
        boolean isDebug = bundle.getBoolean("isDebug");

        initCallback = SDKEntry.getInstance(this).getCallback();
        // The boolean returned by initSdk picks the callback method, with 0 reported on success
        // and -1 on failure.
        if(SDKEntry.getInstance(this).initSdk(this,initCallback,isDebug,isYatai)) {
            initCallback.onInitSuccess(0, getString(ResourceUtil.getStringId(this, "shsdk_init_success")));
            SHLog.i("Constant.INIT_SUCCESS");
        } else {
            initCallback.onInitFailed(-1, getString(ResourceUtil.getStringId(this, "shsdk_init_fail")));
            SHLog.e("Constant.INIT_FAILED");
        }
        // Finishing runs in both branches, after the result has been reported.
        finish();
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is set, which holds because this
        // activity sets no content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 21 is the request code sent with the request; a false return defers initSDK until
        // onRequestPermissionsResult.
        boolean readPhoneState = PermissionUtil.requestPermissions_PHONE(this, 21);
        if (!readPhoneState) {
            // wait for the permission result before initializing
            pendingInitFlag = 30000;
        } else {
            initSDK();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On rejection the toast is shown and SDKEntry starts the game exit; this path neither
        // initializes nor finishes the activity.
        if (!PermissionUtil.verifyPermissions(grantResults)) {
            Toast.makeText(this, "You had rejected the request of relevant permission. Please enter App Setting to authorize it.", Toast.LENGTH_LONG).show();
            SDKEntry.getInstance(this).exitGame(this, new ExitGameCallback(this));
        } else if (pendingInitFlag == 30000) {
            initSDK();
        }
    }

}
