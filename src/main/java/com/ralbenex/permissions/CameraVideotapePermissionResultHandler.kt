/*
 * Receives the Boolean grant result of the camera-and-audio request from
 * CameraVideotapeRequestAction.
 */
package com.ralbenex.permissions

internal class CameraVideotapePermissionResultHandler {
    fun onResult(granted: Boolean) {
        throw NullPointerException()
    }
}
