/*
 * Screen that shows one of two remote privacy pages in a WebView. The "urlType" intent extra picks
 * the page: "share" loads the third-party data sharing list and any other value loads the personal
 * information page. The title follows the same choice. Unlike the other screens it extends
 * AppCompatActivity directly, so BaseAct's status bar setup does not apply here.
 */
package com.dalterel.lovetalk.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterel.lovetalk.R;

/**
 * 第三方信息共享
 */

public class ThirdMessageActivity extends AppCompatActivity {

    public WebView webView;
    public ImageView backButton;
    public TextView titleText;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_message);
        webView = findViewById(R.id.web_view);
        backButton = findViewById(R.id.third_back);
        titleText = findViewById(R.id.third_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen directly instead of going through WebView history.
                finish();
            }
        });

        // The title and the page address are chosen together, so the header always matches the
        // page being loaded.
        if (getIntent().getStringExtra("urlType").equals("share")) {
            titleText.setText(getResources().getString(R.string.third_message_share_list));
            url = "https://privacy.vendor.example/app/thirdSDK?name=lystlovetalk&os=android&language=zh&channelNo=umeng";
        } else {
            titleText.setText(getResources().getString(R.string.person_message));
            url = "https://privacy.vendor.example/app/userInfo?name=lystlovetalk&os=android&language=zh&channelNo=umeng";
        }
        // The page loads after the title is set, using the address chosen above.
        webView.loadUrl(url);
    }
}
