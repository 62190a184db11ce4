/*
 * Singleton () -> Unit action whose invoke does nothing.
 */
package com.ralbenex.permissions

internal object PermissionStateImplSharedAction : () -> Unit {
    override fun invoke() {
    }
}
