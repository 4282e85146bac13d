/*
 * Dialog button listener that, for any button it is attached to, has the given GooglePay run
 * handsConsume.
 */
package com.dornebex.googlepay;

import android.content.DialogInterface;

final class ConfirmButtonListener implements DialogInterface.OnClickListener {

    private GooglePay googlePay;

    ConfirmButtonListener(GooglePay gPay) {
        googlePay = gPay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        googlePay.handsConsume();
    }
}
