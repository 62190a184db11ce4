package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class VideoStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    val allowRetry: Boolean,
    val canRetry: Boolean,
    val canOpenSettings: Boolean,
    val includeMediaLocation: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped. The arguments go
        // in constructor order.
        requested.value = true
        PermissionRequest.requestVideoPermissions(activity, showRationale, allowRetry, canRetry, canOpenSettings, includeMediaLocation, VideoStoragePermissionResultHandler()::onResult)
    }
}
