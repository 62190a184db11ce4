package com.ralbenex.permissions.request

import com.ralbenex.permissions.callback.PermissionCallback

/**
 * The listener of a permission request; the same type as
 * com.ralbenex.permissions.callback.PermissionCallback.
 */
typealias PermissionListener = PermissionCallback
