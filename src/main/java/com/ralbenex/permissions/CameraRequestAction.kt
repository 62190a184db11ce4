/*
 * Callable action that flags a pending request, then asks PermissionRequest for camera permission
 * over the given permission names.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class CameraRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    vararg val permissions: String
) : () -> Unit {
    override fun invoke() {
        requested.value = true
        // A new handler is made on each call, and the lambda forwards the Boolean grant result to
        // it.
        val handler = CameraPermissionResultHandler()
        PermissionRequest.requestCameraPermission(activity, showRationale, arrayOf(*permissions)) { granted ->
            handler.onResult(granted)
        }
    }
}
