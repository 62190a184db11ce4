/*
 * Receives the Int result of the visual image request from ImageStorageNewRequestAction.
 */
package com.ralbenex.permissions

internal class ImageStorageNewPermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
