/*
 * Receives the Boolean grant result of the request from ManageExternalStorageRequestAction.
 */
package com.ralbenex.permissions

internal class ManageExternalStoragePermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
