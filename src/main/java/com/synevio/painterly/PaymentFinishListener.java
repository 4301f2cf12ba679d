/*
 * Click handler that closes the payment activity by calling its finish method.
 */
package com.synevio.painterly;

import android.view.View;

class PaymentFinishListener implements View.OnClickListener {

    final PaymentActivity activity;

    PaymentFinishListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
