/*
 * Receives the outcome of the IabHelper setup started by GooglePay.pay. A failure is logged and
 * shown as a toast. On success it sets billingReady and queries inventory with
 * QueryInventoryAfterSetupListener, which reaches googlePay through this object.
 */
package com.dornebex.googlepay;

import android.util.Log;
import android.widget.Toast;

import com.dornebex.google.util.IabHelper;
import com.dornebex.google.util.IabResult;

final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    GooglePay googlePay;

    SetupFinishedListener(GooglePay gPay){
        googlePay = gPay;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (result.isFailure()) {
            Log.e("googleplay init", "failed:" + result);
            Toast.makeText(googlePay.context, "googleplay init failed", Toast.LENGTH_LONG).show();
        } else {
            googlePay.billingReady = true;
            googlePay.iabHelper.queryInventoryAsync(new QueryInventoryAfterSetupListener(this));
        }
    }
}
