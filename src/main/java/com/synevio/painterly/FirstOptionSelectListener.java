/*
 * Click handler that forces a two-button choice onto its first option: it checks the first radio
 * button and unchecks the second, so checked-change listeners on those buttons react.
 */
package com.synevio.painterly;

import android.view.View;
import android.widget.RadioButton;

class  FirstOptionSelectListener implements View.OnClickListener {

    final PaymentActivity activity;
    final RadioButton firstButton;
    final RadioButton secondButton;

    FirstOptionSelectListener(PaymentActivity activity, RadioButton firstButton, RadioButton secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View v) {
        firstButton.setChecked(true);
        secondButton.setChecked(false);
    }
}
