/*
 * Requests permissions while keeping a record, in private shared preferences, of which ones were
 * asked for before. It also turns a request outcome into exactly one call on a PermissionCallback.
 * requestPermissions writes the history, then hands off to PermissionUtils.requestAll and returns
 * granted together with whether every denied permission had been asked for in an earlier call.
 * dispatchPermissionResult takes those values and chooses onGranted, onShowSettings or
 * onPermissionDenied. The history lives in shared preferences, so it persists between launches.
 */
package com.ralbenex.permissions

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.edit
import com.ralbenex.permissions.callback.PermissionCallback

/**
 * showRationale is only written to the log; the decision uses a fresh shouldShowRationale query
 * made inside resolvePermissionResult.
 */
fun dispatchPermissionResult(
    granted: Boolean,
    showRationale: Boolean,
    wasRequested: Boolean,
    activity: ComponentActivity,
    callback: PermissionCallback,
    vararg deniedPermissions: String,
) = resolvePermissionResult(
    granted = granted,
    showRationale = showRationale,
    wasRequested = wasRequested,
    activity = activity,
    callback = callback,
    deniedPermissions = deniedPermissions,
)

internal fun requestPermissions(
    activity: ComponentActivity,
    deniedPermissions: Array<String>,
    callback: (granted: Boolean, wasRequested: Boolean) -> Unit,
) = requestAndSaveHistory(activity, deniedPermissions, callback)

private fun requestAndSaveHistory(
    activity: ComponentActivity,
    deniedPermissions: Array<String>,
    callback: (granted: Boolean, wasRequested: Boolean) -> Unit,
) {
    val sharedPreferences = activity.getSharedPreferences(
        "ralbenex_permission_request_history",
        Context.MODE_PRIVATE,
    )

    // True only if every denied permission already has a history entry; an empty array gives
    // false. Example: history holds only CAMERA, denied [CAMERA, RECORD_AUDIO] gives false.
    val wasRequested = if (deniedPermissions.isEmpty()) {
        false
    } else {
        deniedPermissions.all { permission ->
            sharedPreferences.getBoolean(permission, false)
        }
    }

    // History is written before the request starts, so this call's wasRequested reflects only
    // earlier calls. Entries are marked even when the request is granted.
    sharedPreferences.edit {
        deniedPermissions.forEach { permission ->
            putBoolean(permission, true)
        }
    }

    // wasRequested was computed before the history write above, so it is passed through unchanged
    // with the granted result.
    PermissionUtils.requestAll(activity, deniedPermissions) { granted ->
        callback(granted, wasRequested)
    }
}

private fun resolvePermissionResult(
    granted: Boolean,
    showRationale: Boolean,
    wasRequested: Boolean,
    activity: ComponentActivity,
    callback: PermissionCallback,
    deniedPermissions: Array<out String>,
) {
    if (granted) {
        callback.onGranted()
        return
    }

    // On API 34 and up, if partial media access is held even though it is listed as denied, the
    // denial is reported with neverAskAgain true and the settings check is skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED in deniedPermissions &&
        PermissionUtils.hasPermissions(
            activity,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
        )
    ) {
        Log.e("PermissionsDispatcher", "requestPermissionsResult: READ_MEDIA_VISUAL_USER_SELECTED granted, skip neverAskAgain check")
        callback.onPermissionDenied(true)
        return
    }

    val shouldShowRationale = PermissionUtils.shouldShowRationale(activity, *deniedPermissions)
    Log.e(
        "PermissionsDispatcher",
        "requestPermissionsResult: ${!shouldShowRationale} $showRationale  ${PermissionConfig.granted}",
    )

    // The settings path is taken only when wasRequested is true and the system would not show a
    // rationale.
    if (shouldOpenSettings(wasRequested, shouldShowRationale)) {
        callback.onShowSettings()
    } else {
        // Runs when nothing was asked for before or a rationale would show; the flag passed comes
        // from the global PermissionConfig.granted.
        callback.onPermissionDenied(!PermissionConfig.granted)
    }
}

private fun shouldOpenSettings(
    wasRequested: Boolean,
    shouldShowRationale: Boolean,
): Boolean {
    // Of the four input pairs, only wasRequested true with shouldShowRationale false gives true.
    return wasRequested && !shouldShowRationale
}
