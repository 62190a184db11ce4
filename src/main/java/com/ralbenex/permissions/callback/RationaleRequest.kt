/*
 * PermissionRequestWrapper implements this around a held-back PermissionRequest.
 */
package com.ralbenex.permissions.callback

/**
 * A permission request held back while its rationale is shown; proceed() makes the request.
 */
interface RationaleRequest {
    fun proceed()
}
