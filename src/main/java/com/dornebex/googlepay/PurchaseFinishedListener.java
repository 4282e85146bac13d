/*
 * Finishes a purchase that Google Play returns. A failure only shows a toast, and a purchase whose
 * signature does not match the stored RSA key is dropped with a toast. A verified purchase is
 * signed and recorded through SDKEntry.excuteSql, then posted to the pay endpoint with
 * PayVerifyResponse as handler. Finally it is consumed so the product can be bought again.
 */
package com.dornebex.googlepay;

import android.app.Activity;
import android.widget.Toast;

import com.dornebex.google.util.IabHelper;
import com.dornebex.google.util.IabResult;
import com.dornebex.google.util.Purchase;
import com.dornebex.google.util.Security;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

import java.util.HashMap;

final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener{

    private GooglePay googlePay;

    PurchaseFinishedListener(GooglePay gPay){
        googlePay = gPay;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        SHLog.d("googlePay,payFinishedListener is call, success : " + result.isSuccess() + ", fail : " + result.isFailure());

        if (result.isFailure()) {
            SHLog.e("shsdk_googlepay_purchase_failed");
            Toast.makeText(googlePay.activity, googlePay.activity.getString(ResourceUtil.getStringId(googlePay.context,"shsdk_googlepay_purchase_failed")), Toast.LENGTH_LONG).show();
        } else {
            SHLog.d("googlePay,onIabPurchaseFinished");

            // Checks the purchase JSON and signature locally, with the key given to pay, before
            // anything is sent to the server.
            if (!Security.verifyPurchase(googlePay.rsaPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                Toast.makeText(googlePay.activity, googlePay.activity.getString(ResourceUtil.getStringId(googlePay.context,"shsdk_googlepay_verifyPurchase_failed")), Toast.LENGTH_LONG).show();
                return;
            }
            String receipt_data = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            // The sign is the MD5 of the SDK order number, the game order number and the pay mode
            // joined with no separator; for example A1, G7 and google give the MD5 of A1G7google.
            String signMsg = googlePay.sdkOrderNo + googlePay.orderNo + googlePay.payMode;
            String sign = Utils.getMD5(signMsg);
            // Query-string form of the same values that go into params, used for the log line and
            // the encoded copy below.
            String payFinishUrl = "order_num=" + googlePay.sdkOrderNo + "&"
                    + "sign="
                    + sign
                    + "&game_no="
                    + googlePay.orderNo
                    + "&"
                    + "pay_mode=" + googlePay.payMode
                    + "&"
                    + "receipt_data=" + receipt_data + "&signature=" + signature;
            SHLog.e("payFinishUrl:" + payFinishUrl);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("order_num", googlePay.sdkOrderNo);
            params.put("sign", sign);
            params.put("game_no", googlePay.orderNo);
            params.put("pay_mode", googlePay.payMode);
            params.put("receipt_data", receipt_data);
            params.put("signature", signature);

            // The whole string is URL-encoded and recorded before the post, and the same string
            // goes to PayVerifyResponse so it can be queued on error or deleted on success.
            String payFinishUrlEn = Utils.toURLEncoded(payFinishUrl);
            SDKEntry.excuteSql(googlePay.activity, payFinishUrlEn);
            // context is cast to Activity here, so the context passed to pay must be an Activity.
            AsyncHttp.doPostAsync(2, googlePay.payUrl, params, new PayVerifyResponse(googlePay,
                    (Activity)googlePay.context, googlePay.context.getString(ResourceUtil.getStringId(googlePay.activity, "shsdk_pay_verify_ing")), payFinishUrlEn));
            // Consumption starts as soon as the post is issued, without waiting for the server
            // reply; its result goes to ConsumeFinishedListener.
            googlePay.iabHelper.consumeAsync(purchase, googlePay.consumeListener);
        }

    }
}
