/*
 * Shows a centered toast on the main thread. Calls from other threads are posted through a Handler
 * on the main looper, created when first needed. The previous toast is cancelled before a new one
 * is made, so only the latest stays visible, and exceptions while making or showing it are
 * swallowed.
 */
package com.ralbenex.commonbase.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null
    private var handler: Handler? = null

    @JvmStatic
    fun show(context: Context?, message: String?, duration: Int) {
        // On the main thread the toast is shown at once, without posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, message, duration)
        } else {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.let {
                it.post { showToast(context, message, duration) }
            }
        }
    }

    private fun showToast(context: Context?, message: String?, duration: Int) {
        try {
            if (toast != null) {
                toast!!.cancel()
            }
            // Only a non-null result replaces the stored toast, which the next call cancels.
            Toast.makeText(context, message, duration)?.let {
                toast = it
                it.setGravity(Gravity.CENTER, 0, 0)
                it.show()
            }
        } catch (e: Exception) {
        }
    }
}
