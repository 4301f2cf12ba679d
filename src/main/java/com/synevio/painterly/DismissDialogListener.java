/*
 * Negative button of the clear-cache dialog; it only closes the dialog and leaves the stored
 * paintings untouched.
 */
package com.synevio.painterly;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ProfileRowClickListener itemClickListener;

    DismissDialogListener(ProfileRowClickListener listener){
        super();
        itemClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
