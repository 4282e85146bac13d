/*
 * Probes the phone-state permission by actually reading telephony identifiers instead of querying
 * the grant.
 */
package com.xl.permission.checker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 读取手机状态测试
 */
class PhoneStateReadTest implements PermissionTest {
    private Context mContext;

    PhoneStateReadTest(Context context) {
        mContext = context;
    }

    @Override
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean test() throws Throwable {
        @SuppressLint("WrongConstant")
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Passes when either the device ID or the subscriber ID is non-empty; any exception from
        // these reads propagates through test's throws clause.
        return !TextUtils.isEmpty(telephonyManager.getDeviceId()) || !TextUtils.isEmpty(telephonyManager.getSubscriberId());
    }
}
