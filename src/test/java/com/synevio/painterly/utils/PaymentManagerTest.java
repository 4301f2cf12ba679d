/*
 * Runs a WeChat payment for the "lego" pack against a local PainterlyServer, then delivers
 * WeChat's answers through WXPayEntryActivity. setUp sends PrefsStore to the server through the
 * "painterly.server" property and installs a static PaymentManager.callback that records each
 * result as a string. tearDown stops the server and clears the property.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.server.PainterlyServer;
import com.synevio.painterly.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    private final PainterlyServer server = new PainterlyServer();
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start(0) takes a free port, and the property is set before PrefsStore.init so the device
        // and its orders go to this server.
        System.setProperty("painterly.server", "http://127.0.0.1:" + server.start(0) + "/");
        PrefsStore.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // callback is static, so each test installs a fresh one that records into its own results
        // list.
        PaymentManager.callback = new PaymentManager.PayListener() {
            @Override
            public void onPayResult(String message) {
                results.add("failed " + message);
            }

            @Override
            public void onPayFinished() {
                results.add("paid");
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("painterly.server");
    }

    @Test
    public void wechatOrderIsCreatedAndWechatsAnswerReachesTheListener() throws Exception {
        new PaymentManager(activity).startPayment("wechatpay", "lego");
        // The order reaches the server asynchronously, so this polls up to 5 s.
        for (int i = 0; i < 100 && server.orders.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Only the end of the order line is checked: pack, device id and payment channel,
        // separated by spaces.
        assertTrue(server.orders.get(0).endsWith(" lego " + PrefsStore.getDeviceId() + " wechatpay"));

        deliverWechatAnswer(activity, BaseResp.ErrCode.ERR_USER_CANCEL);
        deliverWechatAnswer(activity, BaseResp.ErrCode.ERR_OK);
        // The cancel reaches the listener as a failure message with its code after "WECHAT:", and
        // the success as a finish, in delivery order.
        assertEquals(List.of("failed WECHAT:-2", "paid"), results);
    }

    /** Starts WXPayEntryActivity with a pay answer as WeChat sends it. */
    public static void deliverWechatAnswer(Activity activity, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response in the form the SDK reads back from WeChat's intent.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        // Content, version and sender package go both into their own extras and into the call that
        // fills "_mmessage_checksum", so they must stay in step.
        Intent intent = new Intent(activity, WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        // setup runs onCreate, so the entry activity handles the intent right away.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }
}
