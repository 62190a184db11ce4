/*
 * Receives the Int result of the image request from ImageStorageRequestAction.
 */
package com.ralbenex.permissions

internal class ImageStoragePermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
