/*
 * Lifecycle observer that, on each ON_RESUME, either consumes the requested flag left by a request
 * action or rechecks audio permission through PermissionUtils.hasAudioPermission.
 */
package com.ralbenex.permissions

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class AudioStorageResumeObserver(
    val requested: MutableState<Boolean>,
    val activity: ComponentActivity
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every event other than ON_RESUME is ignored.
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                //这里利用一个flag判断是否首次请求权限，第一次请求的时候回弹出权限申请窗口，会触发生命周期的onResume方法
                if (requested.value) {
                    // Reset so only one resume per request is skipped and later resumes recheck.
                    requested.value = false
                } else {
                    PermissionUtils.hasAudioPermission(activity)
                }
            }
            else -> {}
        }
    }
}
