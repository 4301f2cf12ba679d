/*
 * On click, sets the given check box to the opposite of the payment activity's fromProductKey
 * flag, whatever state the box had before.
 */
package com.synevio.painterly;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxMirrorListener implements View.OnClickListener {

    final PaymentActivity activity;
    final CheckBox checkBox;

    CheckBoxMirrorListener(PaymentActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!activity.fromProductKey);
    }
}
