/*
 * Holds only text and duration, so one message can be shown through any context; ToastUtil does
 * the showing.
 */
package com.ralbenex.commonbase.utils

import android.content.Context
import android.widget.Toast

/**
 * Payload of the "toast" channel in AppEvents. Every observing BaseActivity shows it with its own
 * context.
 */
class ToastMessage(val message: String?, val duration: Int = Toast.LENGTH_SHORT) {

    fun showToast(context: Context) {
        ToastUtil.show(context, message, duration)
    }
}
