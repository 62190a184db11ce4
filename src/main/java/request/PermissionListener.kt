package request

/**
 * The listener of a permission request; the same type as callback.PermissionCallback.
 */
typealias PermissionListener = callback.PermissionCallback
