package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class VideoStorageNewRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val isCamera: Boolean,
    val isRead: Boolean,
    val isWrite: Boolean,
    val isAudio: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped by the observer.
        requested.value = true
        // Uses the overload with four flags and no manage flag; the result comes back as an Int.
        PermissionRequest.requestVisualMediaPermissions(activity, isCamera, isRead, isWrite, isAudio, VideoStorageNewPermissionResultHandler()::onResult)
    }
}
