/*
 * Receives the Int result handed back through the callback of StorageStateImplOuterAction.
 */
package com.ralbenex.permissions

internal class StorageOuterResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
