/*
 * Holds named LiveEventBus channels for app-wide events. Observers attach through a
 * LifecycleOwner, so delivery follows its lifecycle. Only the toast and load-dialog channels
 * expose observe methods here.
 */
package com.ralbenex.commonbase.utils

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

object AppEvents {
    private val toastEvent = LiveEventBus.get("toast", ToastMessage::class.java)
    private val loadDialogEvent = LiveEventBus.get("load_dialog", LoadDialogEvent::class.java)
    private val showNoMaskLoadDialogEvent = LiveEventBus.get<Any>("show_load_dialog_no_mask")
    /**
     * javaPrimitiveType is non-null for Int on the JVM, so the !! cannot fail.
     */
    private val showTitleResLoadDialogEvent = LiveEventBus.get("show_load_dialog_title_res", Int::class.javaPrimitiveType!!)
    private val showTitleStrLoadDialogEvent = LiveEventBus.get("SHOW_LOAD_DIALOG_TITLE_STR", String::class.java)
    private val hideLoadDialogEvent = LiveEventBus.get<Any>("hide_load_dialog")

    /**
     * JvmStatic lets Java callers call AppEvents.observeToast without going through INSTANCE.
     */
    @JvmStatic
    fun observeToast(owner: LifecycleOwner, observer: (ToastMessage) -> Unit) {
        toastEvent.observe(owner, observer)
    }

    fun observeLoadDialog(owner: LifecycleOwner, observer: (LoadDialogEvent) -> Unit) {
        loadDialogEvent.observe(owner, observer)
    }
}
