/*
 * Callable action that flags a pending request, then asks
 * PermissionRequest.requestPermissionsIfNeeded for the given permissions.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class PermissionRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    vararg val permissions: String
) : () -> Unit {
    override fun invoke() {
        requested.value = true
        // A fresh handler is made on each call, and the lambda forwards the Boolean grant result
        // to it.
        val handler = PermissionResultHandler()
        PermissionRequest.requestPermissionsIfNeeded(activity, showRationale, *permissions) { granted ->
            handler.onResult(granted)
        }
    }
}
