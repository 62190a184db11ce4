/*
 * Receives the Int result of the audio storage request made by AudioStorageRequestAction.
 */
package com.ralbenex.permissions

internal class AudioStoragePermissionResultHandler {
    fun onResult(result: Int) {
        throw NullPointerException()
    }
}
