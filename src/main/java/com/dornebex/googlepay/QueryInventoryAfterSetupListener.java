/*
 * Chooses the next step after billing setup succeeds. If the inventory already holds an owned copy
 * of productId, it sets hasPurchasedFlag and consumes that copy, leaving ConsumeFinishedListener
 * to launch the purchase. Otherwise it launches the purchase flow directly. It reaches GooglePay
 * only through the SetupFinishedListener it was built with.
 */
package com.dornebex.googlepay;

import android.widget.Toast;

import com.dornebex.google.util.IabHelper;
import com.dornebex.google.util.IabResult;
import com.dornebex.google.util.Inventory;
import com.dornebex.util.SHLog;

final class QueryInventoryAfterSetupListener implements IabHelper.QueryInventoryFinishedListener {

    private SetupFinishedListener setupListener;

    QueryInventoryAfterSetupListener(SetupFinishedListener sl){
        setupListener = sl;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (inventory.hasPurchase(setupListener.googlePay.productId)) {
            setupListener.googlePay.hasPurchasedFlag = true;
            setupListener.googlePay.iabHelper.consumeAsync(inventory.getPurchase(setupListener.googlePay.productId), setupListener.googlePay.consumeListener);
        } else {
            if (!setupListener.googlePay.billingReady) {
                Toast.makeText(setupListener.googlePay.context, "googleplay init failed", Toast.LENGTH_LONG).show();
            } else {
                try {
                    SHLog.i("开始启动谷歌支付页面");
                    // An IllegalStateException from launchPurchaseFlow is only printed, so no
                    // callback reports it.
                    setupListener.googlePay.iabHelper.launchPurchaseFlow(setupListener.googlePay.activity, setupListener.googlePay.productId, 1009, setupListener.googlePay.purchaseListener, setupListener.googlePay.orderNo);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
