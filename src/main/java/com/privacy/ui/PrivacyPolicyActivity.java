package com.privacy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmerix.photocartoonframe.R;

/**
 * Shows a policy page (extra "url") in a WebView under a title bar (extra "policy_title"). With
 * extra "upload_point" set, the page view is logged through PrivacyConfig.trackEvent.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        String title = getIntent().getStringExtra("policy_title");
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.privacy_title)).setText(title);
        findViewById(R.id.privacy_back).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.privacy_web);
        // links inside the policy stay in this screen
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (getIntent().getBooleanExtra("upload_point", false)) {
            PrivacyConfig.trackEvent("policy_show");
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.privacy_web);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
