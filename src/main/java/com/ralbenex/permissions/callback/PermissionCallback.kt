/*
 * Only onCancelRequested has a default body, so every implementation must supply showRequest,
 * onGranted, onShowSettings and onPermissionDenied.
 */
package com.ralbenex.permissions.callback

/**
 * Receives the outcome of one permission flow. com.ralbenex.permissions.request.PermissionListener
 * is the same type.
 */
interface PermissionCallback {
    /**
     * A rationale should be shown; request continues the flow when the user agrees.
     */
    fun showRequest(request: RationaleRequest)

    fun onGranted()

    /**
     * Denied after an earlier request with no system rationale left: only the settings page helps.
     */
    fun onShowSettings()

    fun onPermissionDenied(neverAskAgain: Boolean)

    /**
     * Told before a pending request is shown; nothing to do by default.
     */
    fun onCancelRequested() {}
}
