/*
 * Receives the Int result of the media request from StorageRequestAction.
 */
package com.ralbenex.permissions

internal class StoragePermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
