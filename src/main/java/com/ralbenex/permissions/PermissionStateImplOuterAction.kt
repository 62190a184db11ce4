/*
 * Flags a pending request, then hands the supplied callback a new PermissionOuterResultHandler's
 * onResult for reporting a Boolean.
 */
package com.ralbenex.permissions

import androidx.compose.runtime.MutableState

internal class PermissionStateImplOuterAction(
    val requested: MutableState<Boolean>,
    val callback: (callback: (Boolean) -> Unit) -> Unit
) : () -> Unit {
    override fun invoke() {
        requested.value = true
        callback(PermissionOuterResultHandler()::onResult)
    }
}
