/*
 * When its radio button becomes checked, records "wechatpay" as the payment activity's channel and
 * unchecks the paired button, so only one option stays selected; unchecking does nothing.
 */
package com.synevio.painterly;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class WechatOptionListener implements CompoundButton.OnCheckedChangeListener {

    final PaymentActivity activity;
    final RadioButton button;

    WechatOptionListener(PaymentActivity activity, RadioButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            activity.paymentChannel = "wechatpay";
            button.setChecked(false);
        }
    }
}
