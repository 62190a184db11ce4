package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class VideoStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val isCamera: Boolean,
    val isRead: Boolean,
    val isWrite: Boolean,
    val isAudio: Boolean,
    val isManage: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped. The arguments go
        // camera, read, write, audio, manage.
        requested.value = true
        PermissionRequest.requestVideoPermissions(activity, isCamera, isRead, isWrite, isAudio, isManage, VideoStoragePermissionResultHandler()::onResult)
    }
}
