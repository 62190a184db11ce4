/*
 * Receives the Int result of the video request from VideoStorageRequestAction.
 */
package com.ralbenex.permissions

internal class VideoStoragePermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
