/*
 * Lifecycle observer that skips the first ON_RESUME after a request by clearing the requested
 * flag, and otherwise rechecks the stored permissions.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class CameraTakePhotoResumeObserver(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity,
    val permissions: Array<out String>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_RESUME matters, and other events reach the empty else branch.
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                //这里利用一个flag判断是否首次请求权限，第一次请求的时候回弹出权限申请窗口，会触发生命周期的onResume方法
                if (requested.value) {
                    // Reset so the next resume goes to the recheck.
                    requested.value = false
                } else {
                    PermissionUtils.hasPermissions(activity, *permissions)
                }
            }
            else -> {}
        }
    }
}
