/*
 * Shows a web page in an embedded WebView under a title bar, with the title and url taken from the
 * launching intent's extras and JavaScript enabled.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.utils.StatusBarHelper;

public class WebLoadAct extends BaseAct {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webload_layout);
        StatusBarHelper.setColor(this,Color.WHITE,0);
        webView=findViewById(R.id.web_main);
        AppCompatTextView view = findViewById(R.id.tv_title);
        findViewById(R.id.ib_left).setOnClickListener(v -> onBackPressed());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A WebChromeClient lets browser-level page events, such as JavaScript dialogs and
        // progress, reach this WebView.
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        view.setText(title);
        webView.loadUrl(url);
    }
}
