/*
 * Receives the Boolean result handed back through the callback of PermissionStateImplOuterAction.
 */
package com.ralbenex.permissions

internal class PermissionOuterResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
