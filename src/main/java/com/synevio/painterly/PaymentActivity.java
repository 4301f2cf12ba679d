/*
 * Purchase screen for a single painter style or for a whole pack. onCreate reads the intent extras
 * and the locked pack label, fills in the product card, can offer the pack as an add-on, and wires
 * the close, pay-option and pay-button listeners. startPurchase picks the product from the two
 * flags, registers a result handler on PaymentManager, starts the payment and logs an analytics
 * event. disablePayButton and enablePayButton swap the button label while a payment is running.
 */
package com.synevio.painterly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.PaymentManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends Activity {

    /**
     * Set from the "packonly" extra; when true, the screen sells only the pack keyed by
     * productKey.
     */
    boolean packOnly = false;
    boolean fromProductKey = false;
    /**
     * Channel string sent to PaymentManager and logged with the purchase; it holds this initial
     * value until it is changed.
     */
    String paymentChannel = "wechatpay";
    String painter;
    /**
     * Label of the currently locked pack from PrefsStore; it may be null, and then the pack add-on
     * row is hidden.
     */
    private String productKey;


    /**
     * Parks the current label in the hint before the progress text replaces it, and
     * enablePayButton restores the label from there; setHint must come before setText or the label
     * is lost.
     */
    final void disablePayButton(){
        Button payButton = (Button)findViewById(R.id.pay_button);
        payButton.setEnabled(false);
        payButton.setHint(payButton.getText());
        payButton.setText(R.string.progress_title);
    }

    final void enablePayButton(){
        Button payButton = (Button)findViewById(R.id.pay_button);
        payButton.setEnabled(true);
        payButton.setText(payButton.getHint());
    }

    final void startPurchase(){
        final Map<String, String> params = new HashMap<>();
        // The handler is registered before startPayment and shares the params map, which is filled
        // just below, so the handler sees channel and product when the result arrives.
        PaymentManager.callback = new PurchaseResultHandler(this, params);
        // Either flag buys the pack key; otherwise the single painter is bought. For example,
        // packOnly false and fromProductKey false sells painter.
        final String product = ((packOnly || fromProductKey) ? productKey : painter);
        params.put("channel", paymentChannel);
        params.put("product", product);
        PaymentManager manager = new PaymentManager(this);
        manager.startPayment(paymentChannel, product);
        AnalyticsUtils.onEventWithParams("PurchaseStarted", params);
    }

    final void showPackInfo(){
        final String label = getString(R.string.app_name_full);
        final String price = AppConstants.filterPrices.get(productKey);
        final CircleImageView icon = (CircleImageView)findViewById(R.id.painter_icon);
        final TextView title = (TextView)findViewById(R.id.painter_name);
        final TextView pricing = (TextView)findViewById(R.id.pay_amount);

        icon.setImageResource(R.drawable.packicon);
        title.setText(label);
        pricing.setText(price);
    }

    final void showProductInfo(){
        final String key = painter;
        // Unboxing to int requires painter to be a key in filterNameToTitleRes and
        // filterNameToThumbnailRes; a missing key throws a NullPointerException.
        final int resId = AppConstants.filterNameToTitleRes.get(key);
        final String label = getResources().getString(resId);
        final String price = AppConstants.filterPrices.get(key);
        final CircleImageView icon = (CircleImageView)findViewById(R.id.painter_icon);
        final TextView title = (TextView)findViewById(R.id.painter_name);
        final TextView pricing = (TextView)findViewById(R.id.pay_amount);

        final int iconId = AppConstants.filterNameToThumbnailRes.get(key);
        final String painterText = getResources().getString(R.string.painter_postfix);
        icon.setImageResource(iconId);
        title.setText(label + painterText);
        pricing.setText(price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        final ImageView closeButton = (ImageView)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new PaymentFinishListener(this));
        final Intent intent = getIntent();

        // add price information and setup the window
        packOnly = intent.getBooleanExtra("packonly", false);
        // Read on both paths: in pack-only mode it names the product, otherwise a null value means
        // no pack is offered.
        productKey = PrefsStore.getLockedPackLabel();

        painter = intent.getStringExtra("painter");
        final LinearLayout packGroup = (LinearLayout)findViewById(R.id.complete_pack_group);

        // Pack-only mode shows the pack card and hides the add-on row. Otherwise a non-null pack
        // label adds an upsell line built as price, a space, the full app name and the pack count
        // label.
        if(packOnly){
            showPackInfo();
            packGroup.setVisibility(View.GONE);
        }else{
            showProductInfo();
            final String key = productKey;
            if(key != null){
                final String price = AppConstants.filterPrices.get(key);
                final String label = AppConstants.packCountLabels.get(productKey);
                final String text = price + " " + getString(R.string.app_name_full) + label;

                TextView packDescription = (TextView)findViewById(R.id.pack_description);
                packDescription.setText(text);

                final CheckBox checkBox = (CheckBox)findViewById(R.id.pack_checkbox);

                // A tap anywhere on the group is mirrored onto the checkbox, and the checkbox's
                // change listener reacts to it.
                packGroup.setOnClickListener(new CheckBoxMirrorListener(this, checkBox));
                checkBox.setOnCheckedChangeListener(new PaymentCheckChangeListener(this));
            }else{
                packGroup.setVisibility(View.GONE);
            }
        }

        // enable selection handling for payment options
        final LinearLayout wechatGroup = (LinearLayout)findViewById(R.id.wechat_pay_group);
        final RadioButton wechatPay = (RadioButton)findViewById(R.id.wechat_radio_button);
        final LinearLayout alipayGroup = (LinearLayout)findViewById(R.id.alipay_group);
        final RadioButton alipay = (RadioButton)findViewById(R.id.alipay_button);
        // Each group click listener gets both radio buttons, and each check listener gets the
        // opposite button, so the two payment options are handled as a pair.
        wechatGroup.setOnClickListener(new FirstOptionSelectListener(this, wechatPay, alipay));
        alipayGroup.setOnClickListener(new SecondOptionSelectListener(this, wechatPay, alipay));
        wechatPay.setOnCheckedChangeListener(new WechatOptionListener(this, alipay));
        alipay.setOnCheckedChangeListener(new AlipayOptionListener(this, wechatPay));

        Button payButton = (Button)findViewById(R.id.pay_button);

        payButton.setOnClickListener(new PaymentConfirmListener(this));
    }
}
