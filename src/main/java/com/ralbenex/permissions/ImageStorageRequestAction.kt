/*
 * Callable action that flags a pending request, then passes its five flags in constructor order to
 * PermissionRequest.requestImagePermissions with a fresh handler.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class ImageStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    val allowRetry: Boolean,
    val canRetry: Boolean,
    val canOpenSettings: Boolean,
    val includeMediaLocation: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set first so that a matching observer skips the resume the request causes.
        requested.value = true
        PermissionRequest.requestImagePermissions(
            activity, showRationale, allowRetry, canRetry, canOpenSettings, includeMediaLocation, ImageStoragePermissionResultHandler()::onResult
        )
    }
}
