/*
 * Receives the Boolean grant result of the request from WriteExternalRequestAction.
 */
package com.ralbenex.permissions

internal class WriteExternalStoragePermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
