/*
 * Displays one of two bundled HTML files in a WebView, chosen by the integer extra "type", with a
 * title to match; the back button closes the screen.
 */
package com.obvetro.atsong.newfolder;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetro.atsong.R;

import base.BaseActivity;

/** Shows the privacy policy (extra "type" 1) or the user agreement (type 0) from assets. */
public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Only the value 1 picks the policy; a missing extra (default 0) or any other value, such
        // as 2, shows the user agreement.
        boolean policy = getIntent().getIntExtra("type", 0) == 1;
        TextView title = findViewById(R.id.tv_title);
        title.setText(policy ? "隐私政策" : "用户协议");
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/" + (policy ? "privacy_policy.html" : "user_agreement.html"));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
