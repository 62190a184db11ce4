/*
 * Shows the about screen with a white status bar, a fixed version label set in code, and a back
 * button that acts like the system back key.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.utils.StatusBarHelper;

/**
 * 此类功能：关于页面逻辑处理
 */
public class AboutAct extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.about_layout);
        //动态设置状态栏颜色
        StatusBarHelper.setColor(this, Color.WHITE, 0);

        initViews();
    }


    /**
     * 初始化所有View
     */
    public final void initViews() {
        final AppCompatImageButton backBtn = findViewById(R.id.ib_back);
        AppCompatTextView versionText = findViewById(R.id.tv_version);

        //设置应用版本名称
        versionText.setText("1.0.6");

        backBtn.setOnClickListener(v -> onBackPressed());
    }
}
