/*
 * Kotlin callers may omit delayMillis; Java callers must pass both arguments.
 */
package com.ralbenex.commonbase.ui.loading

/**
 * A view that can show a loading indicator with an optional message, revealed after delayMillis.
 */
interface LoadingView {
    fun showLoadingMessage(message: String?, delayMillis: Long = 0)
}
