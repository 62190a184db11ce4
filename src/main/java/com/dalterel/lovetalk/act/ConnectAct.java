/*
 * Contact screen where tapping the email text copies the address from the string resources to the
 * clipboard and confirms with a toast, while the back button leaves the screen.
 */
package com.dalterel.lovetalk.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.utils.StatusBarHelper;
import com.dalterel.lovetalk.utils.ToastUtils;

/**
 * 此类功能：“与我联系”页面逻辑处理
 */
public class ConnectAct extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setupListeners, which looks up views from this layout.
        setContentView(R.layout.connect_us_layout);
        // 修改状态栏颜色
        StatusBarHelper.setColor(this, Color.WHITE, 0);
        //初始化事件监听
        setupListeners();
    }


    /**
     * 初始化View，事件监听
     */
    private void setupListeners() {
        View emailText = findViewById(R.id.tv_email);
        // The copied value comes from R.string.email, not from the view's text, and the plain-text
        // clip replaces whatever the clipboard held before.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪切板管理器
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //设置剪切板的内容
                ClipData myClip = ClipData.newPlainText("Label", getString(R.string.email));
                //复制到剪切板
                myClipboard.setPrimaryClip(myClip);

                //提示复制成功
                ToastUtils.show(getString(R.string.copy_success));
            }
        });

        //返回按钮点击事件
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
