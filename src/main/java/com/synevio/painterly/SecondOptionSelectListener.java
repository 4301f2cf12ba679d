/*
 * Click handler that forces a two-button choice onto its second option: it unchecks the first
 * radio button and checks the second, so checked-change listeners on those buttons react.
 */
package com.synevio.painterly;

import android.view.View;
import android.widget.RadioButton;

class SecondOptionSelectListener implements View.OnClickListener {
    final PaymentActivity activity;
    final RadioButton firstButton;
    final RadioButton secondButton;

    SecondOptionSelectListener(PaymentActivity activity, RadioButton firstButton, RadioButton secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View v) {
        firstButton.setChecked(false);
        secondButton.setChecked(true);
    }
}
