/*
 * Receives the Boolean grant result of the camera-and-storage request from
 * CameraTakePhotoRequestAction.
 */
package com.ralbenex.permissions

internal class CameraTakePhotoPermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
