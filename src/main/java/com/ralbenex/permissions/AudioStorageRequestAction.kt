/*
 * Callable action that flags a pending request, then starts the audio permission request with a
 * fresh result handler's onResult.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class AudioStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean
) : () -> Unit {
    override fun invoke() {
        // Must come before the request so the resume it causes is skipped.
        requested.value = true
        PermissionRequest.requestAudioPermissions(activity, showRationale, AudioStoragePermissionResultHandler()::onResult)
    }
}
