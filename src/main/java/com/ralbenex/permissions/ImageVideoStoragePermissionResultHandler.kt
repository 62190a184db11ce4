/*
 * Receives the Int result of the storage request from ImageVideoStorageRequestAction.
 */
package com.ralbenex.permissions

internal class ImageVideoStoragePermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
