/*
 * Starts the purchase and then disables the pay button; a failed payment result enables it again.
 */
package com.synevio.painterly;

import android.view.View;

class PaymentConfirmListener implements View.OnClickListener {

    final PaymentActivity activity;

    PaymentConfirmListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPurchase();
        activity.disablePayButton();
    }
}
