/*
 * Common parent activity that runs StatusBarHelper.init once for every screen extending it, before
 * the subclass sets its own layout.
 */
package com.dalterel.lovetalk.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterel.lovetalk.utils.StatusBarHelper;

/**
 * 此类功能：Activity基类
 */
public class BaseAct extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.init(this);
    }
}
