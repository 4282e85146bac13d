/*
 * Handles the server reply to the verification post made by PurchaseFinishedListener. On error it
 * warns the user, calls onPayError and adds the encoded request and its callback to SDKEntry's
 * pending lists. On success it calls onPaySuccess and passes the encoded request to
 * SDKEntry.excuteDeleteItem.
 */
package com.dornebex.googlepay;

import android.app.Activity;
import android.widget.Toast;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHDialog;
import com.dornebex.util.SHLog;
import com.dornebex.util.ShHttpResponse;

final class PayVerifyResponse extends ShHttpResponse{

    private GooglePay googlePay;
    /**
     * The same URL-encoded string that PurchaseFinishedListener passed to SDKEntry.excuteSql
     * before posting.
     */
    private final String encodedPayData;

    PayVerifyResponse(GooglePay googlePay, Activity activity, String message, String encodedPayData) {
        super(activity, message);

        this.googlePay = googlePay;
        this.encodedPayData = encodedPayData ;

    }

    @Override
    public final void onError(int code, String errorMsg) {
        SHLog.e("shsdk_googlepay_payfinished_failed; code:" + code + ", msg:" + errorMsg);
        Toast.makeText(googlePay.activity, googlePay.activity.getString(ResourceUtil.getStringId(googlePay.context,"shsdk_googlepay_payfinished_failed")) , Toast.LENGTH_LONG).show();

        SHDialog.showOkDialog(googlePay.activity, "Poor network environment", "Please make sure your network is perfect.\n" + googlePay.activity.getString(ResourceUtil.getStringId(googlePay.context,"shsdk_googlepay_payfinished_failed")) , "Confirm");
        // onPayError runs before the request and its callback are added to the pending lists.
        googlePay.callback.onPayError(errorMsg);
        SDKEntry.pendingPayRequests.add(encodedPayData);
        SDKEntry.pendingPayCallbacks.add(googlePay.callback);
    }

    @Override
    public final void onSuccess(int code, String msg) {
        SHLog.e("googleplay amount=" + googlePay.amount);

        googlePay.callback.onPaySuccess(code, msg);
        // Runs after onPaySuccess, using the same string that was given to excuteSql before the
        // post.
        SDKEntry.excuteDeleteItem(googlePay.activity, encodedPayData );
    }
}
