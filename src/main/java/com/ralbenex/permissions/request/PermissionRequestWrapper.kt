/*
 * Bridges the rationale step back to PermissionRequest.requestPermissionsWithTop, reusing the
 * stored permissions and listener.
 */
package com.ralbenex.permissions.request

import com.ralbenex.permissions.callback.RationaleRequest
import com.ralbenex.permissions.PermissionRequest

/**
 * Continues a held-back request: asks for its permissions for its activity and listener, without
 * the rationale again. Does nothing once the activity is gone.
 */
class PermissionRequestWrapper(private val request: PermissionRequest) : RationaleRequest {
    override fun proceed() {
        // get() yields null once the activity is gone; the request is then dropped, and the
        // listener hears nothing.
        val activity = request.getActivity().get() ?: return
        PermissionRequest.requestPermissionsWithTop(
            activity, false, request.permissions.filterNotNull().toTypedArray(), request.listener, false
        )
    }
}
