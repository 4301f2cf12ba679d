package com.synevio.painterly.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.synevio.painterly.R;

/**
 * Tells that the account name was copied and its QR code saved; the button runs the action.
 */
public class ShareDialog {

    /**
     * Called only when the user presses the dialog's button.
     */
    public interface ShareDialogAction {
        void onAction();
    }

    /**
     * The action runs only from the positive button. Dismissing the dialog any other way never
     * calls it, so callers get no call on back or an outside tap.
     */
    public static void show(Context context, final ShareDialogAction action) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.share_dialog_text)
                .setPositiveButton(R.string.share_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onAction();
                    }
                })
                .show();
    }
}
