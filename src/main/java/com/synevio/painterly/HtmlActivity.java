/*
 * Shows one of two HTML pages bundled as raw resources in a web view, chosen by the intent's
 * "type" extra: "privacy" loads the privacy policy with its title, any other value loads the about
 * page. A finish button closes the screen through HtmlCloseListener.
 */
package com.synevio.painterly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class HtmlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        TextView title = (TextView) findViewById(R.id.title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.button_finish).setOnClickListener(new HtmlCloseListener(this));

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String url;

        // The "type" extra is required here, since equals is called on it directly.
        if (type.equals("privacy")) {
            title.setText(R.string.title_privacy_policy);
            url = "file:///android_res/raw/privacy_policy_cn.html";
        }
        else {
            title.setText(R.string.title_about);
            url = "file:///android_res/raw/about_cn.html";
        }

        webView.loadUrl(url);
    }
}
