/*
 * Defines an activity-result contract that opens the system app-details settings page for the
 * calling package. It returns Unit, because parseResult only hands the result code to the empty
 * onResult.
 */
package com.ralbenex.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

class RequestPermissionsSetting :
    ActivityResultContract<Unit, Unit>() {
    fun onResult(resultCode: Int, intent: Intent?) {}

    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
        onResult(resultCode, intent)
    }
}
