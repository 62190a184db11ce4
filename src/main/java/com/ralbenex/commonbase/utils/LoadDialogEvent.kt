/*
 * Carries one show or hide command; handle applies it to the activity's lazily created load
 * dialog.
 */
package com.ralbenex.commonbase.utils

import com.ralbenex.commonbase.base.act.BaseActivity

/**
 * Payload of the "load_dialog" channel in AppEvents. show true shows the observing activity's load
 * dialog with message (null hides the text line); false hides it if it was ever created.
 */
class LoadDialogEvent(val show: Boolean, val message: String? = null) {

    fun handle(activity: BaseActivity) {
        if (show) {
            activity.loadDialog.value.showLoadingMessage(message)
        } else if (activity.loadDialog.isInitialized()) {
            activity.loadDialog.value.hide()
        }
    }
}
