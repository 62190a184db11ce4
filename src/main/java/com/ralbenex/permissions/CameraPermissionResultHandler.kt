/*
 * Receives the Boolean grant result of the camera request made by CameraRequestAction.
 */
package com.ralbenex.permissions

internal class CameraPermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
