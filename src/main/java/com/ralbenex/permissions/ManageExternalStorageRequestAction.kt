/*
 * Callable action that flags a pending request, then calls PermissionRequest.requestManageStorage
 * with a fresh handler's onResult.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class ManageExternalStorageRequestAction(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val showRationale: Boolean
) : () -> Unit {
    override fun invoke() {
        // Set before the request so the resume it causes is skipped.
        requested.value = true
        PermissionRequest.requestManageStorage(activity, showRationale, ManageExternalStoragePermissionResultHandler()::onResult)
    }
}
