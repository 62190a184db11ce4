package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class StorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val isCamera: Boolean,
    val isReadImage: Boolean,
    val isReadExternal: Boolean,
    val isReadVideo: Boolean,
    val isManage: Boolean,
    val isWriteImage: Boolean,
    val isWriteVideo: Boolean,
    val isWriteExternal: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped by the observer.
        requested.value = true
        // Eight flags in constructor order: camera, three reads, manage, then three writes. The
        // result comes back as an Int.
        PermissionRequest.requestMediaPermissions(
            activity, isCamera, isReadImage, isReadExternal, isReadVideo,
            isManage, isWriteImage, isWriteVideo, isWriteExternal, StoragePermissionResultHandler()::onResult
        )
    }
}
