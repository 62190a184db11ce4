/*
 * Receives the Boolean grant result of the request from PermissionRequestAction.
 */
package com.ralbenex.permissions

internal class PermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
