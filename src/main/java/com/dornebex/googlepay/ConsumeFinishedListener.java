/*
 * Handles the end of a consume call started by GooglePay, reading and updating GooglePay's
 * package-private fields directly. On success it launches the purchase flow only when
 * hasPurchasedFlag is set, and it clears the flag first so a later consume does not launch again.
 * On failure it shows a toast and GooglePay's network dialog.
 */
package com.dornebex.googlepay;

import android.widget.Toast;

import com.dornebex.google.util.IabHelper;
import com.dornebex.google.util.IabResult;
import com.dornebex.google.util.Purchase;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

final class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener{

    private GooglePay googlePay;

    ConsumeFinishedListener(GooglePay gPay){
        googlePay = gPay;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {

        if (result.isSuccess()) {
            SHLog.i("shsdk_googlepay_consume_successed!");
            // The post-setup inventory query sets this flag before consuming an owned copy;
            // handsConsume clears it before consuming, so that path ends here without a new
            // purchase.
            if (googlePay.hasPurchasedFlag) {
                SHLog.i("consume_successed! bHasPurchasedFromPayFlag is true. call start GooglePay!");
                googlePay.hasPurchasedFlag = false;
                if (!googlePay.billingReady) {
                    Toast.makeText(googlePay.context, "googleplay init failed", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        SHLog.i("开始启动谷歌支付页面");
                        // 1009 is the request code that GooglePay.handleActivityResult matches to
                        // pass the result back to IabHelper.
                        googlePay.iabHelper.launchPurchaseFlow(googlePay.activity, googlePay.productId, 1009, googlePay.purchaseListener, googlePay.orderNo);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (result.isFailure()) {
            SHLog.e("shsdk_googlepay_consume_failed");
            // Neither branch calls the pay callback.
            Toast.makeText(googlePay.activity, googlePay.activity.getString(ResourceUtil.getStringId(googlePay.context,"shsdk_googlepay_consume_failed")), 3).show();
            googlePay.showDialog();
        }

    }
}
