/*
 * Receives the outcome of a PaymentManager payment for the payment screen. On success it logs an
 * event with the given params, unlocks packs in PrefsStore, returns RESULT_OK to the caller and
 * closes the screen. On failure it logs the result code, shows an error toast and enables the pay
 * button again so another attempt can be made.
 */
package com.synevio.painterly;

import android.app.Activity;
import android.widget.Toast;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.PaymentManager;

import java.util.HashMap;
import java.util.Map;

class PurchaseResultHandler implements PaymentManager.PayListener {

    final PaymentActivity activity;
    final Map params;

    PurchaseResultHandler(PaymentActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onPayFinished() {
        AnalyticsUtils.onEventWithParams("PurchaseSuccess", params);

        // When packOnly or fromProductKey is set, all packs unlock; otherwise only the pack for
        // activity.painter.
        if (activity.packOnly || activity.fromProductKey) {
            PrefsStore.unlockAllPacks();
        }
        else {
            PrefsStore.unlockPack(activity.painter);
        }
        // Set before finish so the activity that started this screen receives RESULT_OK in its
        // onActivityResult.
        activity.setResult(Activity.RESULT_OK);
        Toast.makeText(activity,
                R.string.purchase_completed,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onPayResult(String resultCode) {
        Map<String, String> errorParam = new HashMap<>();
        errorParam.put("error", resultCode);
        AnalyticsUtils.onEventWithParams("PurchaseFailure", errorParam);

        Toast.makeText(activity,
                R.string.purchase_error,
                Toast.LENGTH_LONG).show();
        activity.enablePayButton();
    }
}
