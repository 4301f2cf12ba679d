/*
 * Keeps the payment activity's fromProductKey flag equal to a check box's state and switches the
 * details shown: checked calls showPackInfo, unchecked calls showProductInfo.
 */
package com.synevio.painterly;

import android.widget.CompoundButton;

class PaymentCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PaymentActivity activity;

    PaymentCheckChangeListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.fromProductKey = isChecked;
        if (activity.fromProductKey) {
            activity.showPackInfo();
        }
        else {
            activity.showProductInfo();
        }
    }
}
