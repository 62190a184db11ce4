/*
 * Converts dp to pixels with the app's display density and truncates the result: at density 1.5,
 * 3.5 dp gives 5.25, returned as 5.
 */
package com.dalterel.lovetalk.utils;

import android.util.TypedValue;

import com.dalterel.lovetalk.App;

public abstract class DimenUtils {
    public static int dpToPx(float data) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                data,
                App.getAppContext().getResources().getDisplayMetrics()
        );
    }
}
