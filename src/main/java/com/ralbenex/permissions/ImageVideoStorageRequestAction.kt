package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class ImageVideoStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val isCamera: Boolean,
    val isRead: Boolean,
    val isWrite: Boolean,
    val isAudio: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped. The arguments go
        // camera, read, write, audio.
        requested.value = true
        PermissionRequest.requestStoragePermission(activity, isCamera, isRead, isWrite, isAudio, ImageVideoStoragePermissionResultHandler()::onResult)
    }
}
