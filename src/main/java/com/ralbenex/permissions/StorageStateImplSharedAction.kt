/*
 * Singleton () -> Unit action whose invoke does nothing.
 */
package com.ralbenex.permissions

internal object StorageStateImplSharedAction : () -> Unit {
    override fun invoke() {
    }
}
