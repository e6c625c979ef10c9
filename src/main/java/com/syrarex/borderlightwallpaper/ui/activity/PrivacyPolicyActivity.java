/*
 * Shows the privacy policy page in a WebView with JavaScript on, and covers loading with a
 * ProgressDialog driven by the page's load progress. MyBrowser, the chrome client, shows the
 * dialog while progress is below 100 and dismisses it at 100.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syrarex.borderlightwallpaper.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        progressDialog = new ProgressDialog(this);
        WebView webView = findViewById(R.id.viewWebView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://privacy-policy.example/");
    }

    private class MyBrowser extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                progressDialog.setMessage("Please Wait");
                // The isShowing check stops repeated show calls as progress climbs, so updates of
                // 10, 40 and 80 show the dialog once; reaching 100 dismisses it, and a later page
                // load below 100 shows it again.
                if (newProgress < 100 && !progressDialog.isShowing()) {
                    if (progressDialog != null) progressDialog.show();
                }
                if (newProgress == 100) {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            } catch (Exception exception) {
                Log.w("onProgressChanged", exception);
            }
        }
    }
}
