package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class StorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val image: Boolean,
    val video: Boolean,
    val audio: Boolean,
    val allowRetry: Boolean,
    val canRetry: Boolean,
    val canOpenSettings: Boolean,
    val showRationale: Boolean,
    val includeMediaLocation: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume after its dialog is skipped by the observer.
        requested.value = true
        // Eight flags in constructor order: image, video and audio, then the retry, settings,
        // rationale and media-location flags. The result comes back as an Int.
        PermissionRequest.requestMediaPermissions(
            activity, image, video, audio, allowRetry,
            canRetry, canOpenSettings, showRationale, includeMediaLocation, StoragePermissionResultHandler()::onResult
        )
    }
}
