/*
 * Receives the Int result of the visual media request from VideoStorageNewRequestAction.
 */
package com.ralbenex.permissions

internal class VideoStorageNewPermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
