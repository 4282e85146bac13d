/*
 * Used by GooglePay.handsConsume to consume an owned copy of productId. Clearing hasPurchasedFlag
 * first makes ConsumeFinishedListener stop after a successful consume instead of buying again.
 * When no copy is owned, it does nothing.
 */
package com.dornebex.googlepay;

import com.dornebex.google.util.IabHelper;
import com.dornebex.google.util.IabResult;
import com.dornebex.google.util.Inventory;

final class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener{
    private GooglePay googlePay;

    QueryInventoryListener(GooglePay googlePay){
        this.googlePay = googlePay;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        if (inventory.hasPurchase(googlePay.productId)) {
            googlePay.hasPurchasedFlag = false;
            googlePay.iabHelper.consumeAsync(inventory.getPurchase(googlePay.productId), googlePay.consumeListener);

        }
    }

}
