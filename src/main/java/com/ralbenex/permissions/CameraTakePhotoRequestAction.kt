/*
 * Callable action that flags a pending request, then asks
 * PermissionRequest.requestCameraAndStorage for the given permissions with a fresh handler.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class CameraTakePhotoRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    vararg val permissions: String
) : () -> Unit {
    override fun invoke() {
        requested.value = true
        // Made on each call and captured by the lambda, which forwards the Boolean result to it.
        val handler = CameraTakePhotoPermissionResultHandler()
        PermissionRequest.requestCameraAndStorage(
            activity,
            showRationale,
            arrayOf(*permissions)
        ) { granted ->
            handler.onResult(granted)
        }
    }
}
