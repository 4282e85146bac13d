/*
 * Drives one Google Play in-app purchase through IabHelper and a chain of listener objects that
 * read and write this class's package-private fields. pay stores the order data from the map,
 * creates IabHelper if none exists and starts setup; SetupFinishedListener then marks billing
 * ready and queries inventory, and any owned copy of the product is consumed before
 * launchPurchaseFlow runs with request code 1009. The host must forward activity results to
 * handleActivityResult so IabHelper can deliver the purchase to PurchaseFinishedListener, which
 * verifies it, posts it to payUrl and consumes it. onDestroy disposes the helper, so the next pay
 * builds a new one.
 */
package com.dornebex.googlepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dornebex.constant.Constant;
import com.dornebex.google.util.IabHelper;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.SHToast;

import java.util.HashMap;

public final class GooglePay implements PayHandler {
    Activity activity;
    Context context;
    PayCallback callback;
    String orderNo;
    IabHelper iabHelper = null;
    String productId;
    String rsaPublicKey;
    /**
     * Set only by SetupFinishedListener when setup succeeds, and checked by the listeners before
     * they launch the purchase flow; nothing here sets it back to false.
     */
    boolean billingReady;
    /**
     * Endpoint that PurchaseFinishedListener posts the verified receipt to.
     */
    String payUrl = Constant.BaseUrl + "api/pay.php";
    String sdkOrderNo;
    /**
     * Sent as pay_mode and appended to the MD5 sign input in PurchaseFinishedListener.
     */
    String payMode = "google";
    String amount;
    /**
     * True when setup found an owned copy of productId, telling ConsumeFinishedListener to start
     * the purchase flow once that copy is consumed.
     */
    boolean hasPurchasedFlag = false;

    /**
     * Each listener holds this object, so every callback sees the fields set by the latest pay
     * call.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener(this);

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    @Override
    public final void pay(HashMap map, Activity activity) {
        this.activity = activity;
        // The map must hold these keys with these types; a wrong type throws ClassCastException
        // here, and a missing key leaves its field null.
        callback = (PayCallback) map.get("callback");
        context = (Context) map.get("context");
        rsaPublicKey = (String) map.get("rsa");
        productId = (String) map.get("productId");
        orderNo = (String) map.get("orderNo");
        amount = (String) map.get("price");
        sdkOrderNo = (String) map.get("sdkOrderNo");
        // The helper is built with the rsa key of the first pay call and reused by later calls
        // until onDestroy clears it.
        if(iabHelper == null){
            iabHelper = new IabHelper(context, rsaPublicKey);
            // Debug logging is turned off, then turned on again with a tag only when
            // SDKSettings.isDebug is set.
            iabHelper.enableDebugLogging(false);
            if(SDKSettings.isDebug){
                iabHelper.enableDebugLogging(true, "SHLogIabHelper");
            }
        }

        try{
            // Setup starts on every pay call, even with a reused helper; an exception here only
            // shows a toast, and the pay callback is not called.
            iabHelper.startSetup(new SetupFinishedListener(this));
        }catch (Exception e){
            Toast.makeText(this.context, "googleplay init failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        SHLog.d("googlePay, request code : " + requestCode + ", resultCode : " + resultCode);
        SHToast.dshow(activity, "googlePay, request code : " + requestCode + ", resultCode : " + resultCode);

        // Only request code 1009, the code used by launchPurchaseFlow, reaches IabHelper; any
        // other result is logged and ignored.
        if (requestCode == 1009) {
            SHLog.e("调用mGoogleplay.handleActivityResult.\n"
                    + "requestCode:" + requestCode + "\n"
                    + "resultCode:" + resultCode + "\n"
                    + "data:" + data);
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        if (iabHelper != null) {
            Log.i("googleplay", "destroy");
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
    public final void onPayFinished() {
    }

    /**
     * Builds a non-cancelable dialog whose only button is handled by ConfirmButtonListener.
     */
    public final void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Poor network environment");
        //弹出窗口的消息内容
        builder.setMessage("Please make sure your network is perfect and then click the Same Goods again.");
        //为窗口设置按钮
        builder.setPositiveButton("Confirm", new ConfirmButtonListener(this));


        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Consumes any owned copy of productId without launching a purchase, because
     * QueryInventoryListener clears hasPurchasedFlag before it consumes.
     */
    public final void handsConsume() {
        iabHelper.queryInventoryAsync(new QueryInventoryListener(this));
    }

}
