/*
 * Defines an activity-result contract, for API 30 and up, that opens the system all-files access
 * screen for the calling app. Its result carries no value, because parseResult only forwards to
 * the empty onResult.
 */
package com.ralbenex.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.R)
class RequestManageExternalStoragePermissionSetting :
    ActivityResultContract<Unit, Unit>() {

    fun onResult(resultCode: Int, intent: Intent?) {}
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            .setData(Uri.fromParts("package", context.packageName, null))
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
        onResult(resultCode, intent)
    }


}
