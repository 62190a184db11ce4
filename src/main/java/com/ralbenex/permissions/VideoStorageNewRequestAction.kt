package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class VideoStorageNewRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean,
    val allowRetry: Boolean,
    val canRetry: Boolean,
    val canOpenSettings: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped by the observer.
        requested.value = true
        // Uses the request with four flags and no location flag; the result comes back as an Int.
        PermissionRequest.requestVisualMediaPermissions(activity, showRationale, allowRetry, canRetry, canOpenSettings, VideoStorageNewPermissionResultHandler()::onResult)
    }
}
