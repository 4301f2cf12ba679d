/*
 * Drives PaymentActivity against a PainterlyServer that each test starts on its own. The tests
 * check the price and labels shown, the order lines the server records, and which packs PrefsStore
 * unlocks. Each test opens the activity through open() and clicks views as a user would. Where
 * work runs in the background, it polls with waitFor() while draining the main looper. A WeChat
 * success code is injected through PaymentManagerTest.deliverWechatAnswer to run the unlock path.
 */
package com.synevio.painterly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.server.PainterlyServer;
import com.synevio.painterly.utils.PaymentManagerTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server.
     */
    private final PainterlyServer server = new PainterlyServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to start and the port it returns goes into the address, so the URL
        // follows whatever port the server reports.
        System.setProperty("painterly.server", "http://127.0.0.1:" + server.start(0) + "/");
        // PrefsStore is initialised for every test because the tests both set and read unlock
        // flags through it.
        PrefsStore.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a stopped server's address from reaching later tests in the
        // same JVM.
        System.clearProperty("painterly.server");
    }

    /**
     * setup() runs the activity through create, start and resume. painter may be null, as in
     * packOnlyOffersTheBundleAlone.
     */
    private PaymentActivity open(boolean packOnly, String painter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("packonly", packOnly).putExtra("painter", painter);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each round so
     * posted callbacks run. It then asserts the condition, failing the test if it never became
     * true.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void oneStyleIsUnpaidWithoutTheAppAndUnlockedWhenPaid() throws Exception {
        PaymentActivity activity = open(false, "ink");
        // For one style the screen shows that style's name and its single price. The complete-pack
        // option stays visible with the all-styles bundle price.
        assertEquals("Ink painter", text(activity, R.id.painter_name));
        assertEquals("¥6", text(activity, R.id.pay_amount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.complete_pack_group).getVisibility());
        assertEquals("¥30 Painterly: all styles (6 styles)", text(activity, R.id.pack_description));

        // Choosing the Alipay row unchecks the WeChat radio button. This attempt ends with the
        // purchase_error toast and nothing unlocked.
        activity.findViewById(R.id.alipay_group).performClick();
        assertFalse(((RadioButton) activity.findViewById(R.id.wechat_radio_button)).isChecked());
        Button pay = activity.findViewById(R.id.pay_button);
        pay.performClick();
        // The button is disabled while the order is in flight. It is enabled again, with its pay
        // label, once the attempt ends.
        assertFalse(pay.isEnabled());
        waitFor(() -> pay.isEnabled());
        assertEquals(activity.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.pay), pay.getText().toString());
        // The first recorded order must contain " ink " and end with " alipay".
        assertTrue(server.orders.get(0).contains(" ink ") && server.orders.get(0).endsWith(" alipay"));
        assertFalse(PrefsStore.isPackUnlocked("ink"));

        activity.findViewById(R.id.wechat_pay_group).performClick();
        pay.performClick();
        // Waits until the server holds the second order, then injects a WeChat success code. Only
        // ink is unlocked, and the activity finishes with RESULT_OK.
        waitFor(() -> server.orders.size() == 2);
        PaymentManagerTest.deliverWechatAnswer(activity, BaseResp.ErrCode.ERR_OK);
        assertTrue(PrefsStore.isPackUnlocked("ink"));
        assertFalse(PrefsStore.isPackUnlocked("lego"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tickedBundlePaysForAllPacks() throws Exception {
        // Ticking the pack checkbox switches the title to the full app name and makes the order
        // carry pack6. Success then unlocks every label in filterNameToKey.
        PaymentActivity activity = open(false, "sand");
        ((CheckBox) activity.findViewById(R.id.pack_checkbox)).setChecked(true);
        assertEquals(activity.getString(R.string.app_name_full), text(activity, R.id.painter_name));
        activity.findViewById(R.id.pay_button).performClick();
        waitFor(() -> !server.orders.isEmpty());
        assertTrue(server.orders.get(0).contains(" pack6 "));
        PaymentManagerTest.deliverWechatAnswer(activity, BaseResp.ErrCode.ERR_OK);
        for (String label : AppConstants.filterNameToKey.keySet()) {
            assertTrue(label, PrefsStore.isPackUnlocked(label));
        }
    }

    @Test
    public void packOnlyOffersTheBundleAlone() {
        // ink is unlocked before opening. In pack-only mode the bundle is then shown at ¥25 rather
        // than the ¥30 of the first test, and the separate pack option is hidden.
        PrefsStore.unlockPack("ink");
        PaymentActivity activity = open(true, null);
        assertEquals(activity.getString(R.string.app_name_full), text(activity, R.id.painter_name));
        assertEquals("¥25", text(activity, R.id.pay_amount));
        assertEquals(View.GONE, activity.findViewById(R.id.complete_pack_group).getVisibility());
    }
}
