/*
 * Wraps the commonbase ToastUtil with the application context and a short duration, so callers
 * pass only text.
 */
package com.dalterel.lovetalk.utils;

import android.widget.Toast;

import com.dalterel.lovetalk.App;
import com.ralbenex.commonbase.utils.ToastUtil;

public abstract class ToastUtils {
    /**
     * 短时提示，可在任意线程调用
     */
    public static void show(String message) {
        ToastUtil.show(App.getAppContext(), message, Toast.LENGTH_SHORT);
    }
}
