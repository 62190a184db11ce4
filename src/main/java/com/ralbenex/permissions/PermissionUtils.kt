/*
 * Checks, requests and reports Android runtime and storage permissions. hasPermissions is the
 * central check: it skips permissions that do not exist on the running API level, using
 * minSdkByPermission, and treats MANAGE_EXTERNAL_STORAGE specially on API 30 and above.
 * requestAll, requestManageStorage and openPermissionSettings each build a one-shot
 * PermissionLauncher on the activity's result registry under a random key. They launch it right
 * away, and it unregisters itself after the first result. The media status functions map image and
 * video access to the three StoragePermissionStatus codes, and getStoragePermissionStatus merges
 * those codes into one.
 */
package com.ralbenex.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IntDef
import androidx.collection.SimpleArrayMap
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_GRANTED
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_DENIED
import java.util.UUID

internal object PermissionUtils {

    /**
     * Restricts an annotated Int to the three codes below; with SOURCE retention it serves only
     * compile-time lint checks.
     */
    @IntDef(
        PermissionUtils.StoragePermissionStatus.STORAGE_DENIED,
        PermissionUtils.StoragePermissionStatus.STORAGE_GRANTED,
        PermissionUtils.StoragePermissionStatus.STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class StoragePermissionStatus {

        companion object  {

            const val STORAGE_GRANTED:Int = 1
            const val STORAGE_READ_MEDIA_VISUAL_USER_SELECTED:Int = 2
            const val STORAGE_DENIED:Int = 3

        }
    }




    // minimum API level at which each permission exists
    private val minSdkByPermission =
        SimpleArrayMap<String?, Int?>(13).apply {
            // Permissions absent from this map are treated by isPermissionSupported as available
            // on every API level.
            put(Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            put(Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN)
            put(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN)
            put(Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN)
            put(Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH)
            put(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M)
            put(Manifest.permission.WRITE_SETTINGS, Build.VERSION_CODES.M)
            put(Manifest.permission.READ_PHONE_NUMBERS, Build.VERSION_CODES.O)
            put(Manifest.permission.ANSWER_PHONE_CALLS, Build.VERSION_CODES.O)
            put(Manifest.permission.ACCEPT_HANDOVER, Build.VERSION_CODES.P)
            put(Manifest.permission.ACCESS_MEDIA_LOCATION, Build.VERSION_CODES.Q)
            put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Build.VERSION_CODES.Q)
            put(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU)
            put(Manifest.permission.READ_MEDIA_VIDEO, Build.VERSION_CODES.TIRAMISU)
        }


    @StoragePermissionStatus
    fun hasAudioPermission(context: Context): Boolean {
        // API 33 and above checks READ_MEDIA_AUDIO, API 29 to 32 checks only read storage, and API
        // 28 and below needs both read and write storage.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermissions(context,Manifest.permission.READ_MEDIA_AUDIO)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            hasPermissions(context,Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            hasPermissions(context,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun onPermissionsResult(
        callback: (Boolean) -> Unit,
        activity: ComponentActivity,
        permissions: Array<out String>,
        result: Any?
    ) {

        // The settings screen's own result is not consulted; the callback gets a fresh check of
        // every requested permission, so it reflects the grant state after the user returns.
        callback.invoke( hasPermissions(activity, *permissions))

    }
    private fun isPermissionGranted(context: Context,
                            permission: String): Boolean {
        Log.e("xj_test", "hasSelfPermission:" +permission+"  "+ ContextCompat.checkSelfPermission(context,permission))
        try {
            // Any RuntimeException from the check counts as not granted.
            return ContextCompat.checkSelfPermission(context,permission) ==
                    PackageManager.PERMISSION_GRANTED
        } catch (e: RuntimeException) {
            return false
        }
    }



    fun hasPermissions(
        context: Context,
       vararg permissions: String
    ): Boolean {
        for (permission in permissions) {
            // On API 30 and above this permission is a special access state rather than a runtime
            // grant, so isExternalStorageManager decides; the loop returns at once and any
            // permissions after it in the list are not checked.
            if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager()
            }
            // A permission newer than the running OS is skipped rather than failing the whole
            // check; e.g. READ_MEDIA_IMAGES on API 32 is ignored.
            if (!isPermissionSupported(permission)) {
                continue
            }
            if (!isPermissionGranted(context,permission)) {
                return false
            }
        }
        // An empty permission list also gives true.
        return true
    }

    /**
     * Wraps a registry launcher so that each instance delivers a single result and then
     * unregisters itself; register must run before launch or unregister, because base is lateinit
     * and throws if read before it is set.
     */
    class PermissionLauncher<I, O>(override val contract: ActivityResultContract<I, O>) :
        ActivityResultLauncher<I>() {

        private lateinit var base: ActivityResultLauncher<*>

        fun register(
            registry: ActivityResultRegistry,
            callback: ActivityResultCallback<O>
        ) {
            // A fresh random key per launcher keeps several launchers on the same registry from
            // sharing a key.
            register(UUID.randomUUID().toString(), registry, callback)
        }

        fun register(
            key: String,
            registry: ActivityResultRegistry,
            callback: ActivityResultCallback<O>
        ) {
            val launcher = this
            // Registering on the registry directly, with no lifecycle owner, works at any point in
            // the activity's life, but the entry must be unregistered by hand, which
            // dispatchResult does.
            base = registry.register(key, launcher.contract) { o ->
                dispatchResult(callback, launcher, o)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun launch(input: I) {
            (base as ActivityResultLauncher<I>).launch(input)
        }

        @Suppress("UNCHECKED_CAST")
        override fun launch(input: I, options: ActivityOptionsCompat?) {
            (base as ActivityResultLauncher<I>).launch(input, options)
        }

        override fun unregister() {
            base.unregister()
        }

     companion object  {

         // delivers the result once, then unregisters the launcher
         fun <O> dispatchResult(callback: ActivityResultCallback<O>, launcher: PermissionLauncher<*, O>, output: O
         ) {
             // The callback runs first, so the launcher is unregistered only after the callback
             // returns normally.
             callback.onActivityResult(output)
             launcher.unregister()
         }

     }

    }




    private fun isPermissionSupported(permission: String): Boolean {
        val minSdk = minSdkByPermission[permission]
        // A missing entry means no minimum; e.g. BODY_SENSORS maps to KITKAT_WATCH (20), so it
        // counts as supported from API 20 on.
        return minSdk == null || Build.VERSION.SDK_INT >= minSdk
    }

    class RequestPermissionContract : ActivityResultContract<Intent, Boolean>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            // The caller supplies a ready Intent, which is launched unchanged.
            return input
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Only RESULT_OK maps to true; any other code, including a cancel, gives false.
            return resultCode == Activity.RESULT_OK
        }
    }

    fun openPermissionSettings(activity:ComponentActivity, permissions: Array<String>,callback:(Boolean)->Unit){
        // The storage-manager settings contract is chosen only when MANAGE_EXTERNAL_STORAGE is the
        // sole permission on API 30 and above; any other set uses RequestPermissionsSetting.
        val contract = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (permissions.size == 1 && permissions[0] == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                RequestManageExternalStoragePermissionSetting()
            } else {
                RequestPermissionsSetting()
            }
        } else {
            RequestPermissionsSetting()
        }
        PermissionLauncher(contract).apply {
            register(activity.activityResultRegistry){
                onPermissionsResult(callback, activity, permissions, it)
            }
            // Launched right after registering; the launcher unregisters itself once the result
            // arrives.
            launch(Unit)
        }
    }

    //android 13
    // Read media
     fun getMediaImageOrVideoStatus(context: Context,): Int {
        // Either images or video granted on API 33 and above counts as full access, so the
        // user-selected code is reported only when neither is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (
                    ContextCompat.checkSelfPermission(
                        context,Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        context,Manifest.permission.READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED
                    )
        ) {
            return STORAGE_GRANTED
        }
        // On API 34 and above, a partial grant of selected photos and videos gives the middle
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(
                context,Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
        }
        // The fallback for older versions, also reached on API 33 and above when no media
        // permission holds; there the READ_EXTERNAL_STORAGE check decides.
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            STORAGE_GRANTED
        } else STORAGE_DENIED
    }

    /**
     * Same three-step order as getMediaImageOrVideoStatus but looks at READ_MEDIA_VIDEO alone;
     * getMediaImagesStatus does the same for READ_MEDIA_IMAGES.
     */
    fun getMediaVideoStatus(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_VIDEO
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return STORAGE_GRANTED
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
        }
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            STORAGE_GRANTED
        } else STORAGE_DENIED
    }

    fun getMediaImagesStatus(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return STORAGE_GRANTED
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
        }
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            STORAGE_GRANTED
        } else STORAGE_DENIED
    }

    fun getStoragePermissionStatus( context: Context): Int {
        // If either status is GRANTED the other one decides; otherwise a user-selected status wins
        // over DENIED. E.g. images GRANTED (1) with video user-selected (2) gives 2, DENIED (3)
        // with 2 gives 2, and 3 with 3 gives 3.
        val mediaImagesStatus = getMediaImagesStatus(context)
        val mediaVideoStatus = getMediaVideoStatus(context)
        if (mediaImagesStatus == STORAGE_GRANTED && mediaVideoStatus == STORAGE_GRANTED) {
            return STORAGE_GRANTED
        }
        if (mediaImagesStatus == STORAGE_GRANTED) {
            return mediaVideoStatus
        }
        if (mediaVideoStatus == STORAGE_GRANTED) {
            return mediaImagesStatus
        }
        return if (mediaImagesStatus == STORAGE_READ_MEDIA_VISUAL_USER_SELECTED || mediaVideoStatus == STORAGE_READ_MEDIA_VISUAL_USER_SELECTED) {
            STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
        } else {
            STORAGE_DENIED
        }
    }

    fun shouldShowRationale( activity: Activity,vararg permissions: String): Boolean {
        // No permissions means no rationale; otherwise the result is true as soon as any one
        // permission needs a rationale.
        if (permissions.isEmpty()) return false
        for (permission in permissions) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            Log.e("xj_test", "shouldShowRequestPermissionRationale: $permission " + showRationale)
            if (showRationale) {
                return true
            }
        }
        return false
    }

    private fun onMultiplePermissionsResult(callback: (Boolean) -> Unit, stringBooleanMap: Map<String, Boolean>) {
        Log.e("xj_test", "requestMultiplePermissions: stringBooleanMap " + stringBooleanMap.values)
        // True only if every entry is granted; an empty map (a dismissed or interrupted request)
        // gives false.
        callback.invoke(stringBooleanMap.isNotEmpty() && stringBooleanMap.values.all { it })
    }

    fun requestManageStorage(activity: ComponentActivity, callback: (Boolean) -> Unit) {
        // Already granted means the callback gets true with no UI. Below API 30 there is nothing
        // to request, so the callback gets true, as in PermissionRequest.requestManageStorage.
        if (hasPermissions(
                activity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            callback.invoke(true)
            return
        }

        Log.e("xj_test", "requestMultiplePermissions: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionLauncher(
                RequestManageExternalStoragePermissionSetting()
            ).apply {
                // The contract's result is not used; onManageStorageResult re-checks the
                // storage-manager state instead.
                register(activity.activityResultRegistry){result->
                    onManageStorageResult(callback, activity, result)
                }
                launch(Unit)
            }

        } else {
            callback.invoke(true)
        }
    }

    fun requestAll(activity: ComponentActivity, permissions: Array<String>, callback: (Boolean) -> Unit) {
        // A request for MANAGE_EXTERNAL_STORAGE alone goes to the settings flow, since this
        // permission cannot be asked for through the runtime permission dialog.
        if (permissions.size == 1 && permissions[0] == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            requestManageStorage(activity, callback)
            return
        }
        // The system dialog is skipped entirely when every permission already holds.
        if (hasPermissions(activity, *permissions)) {
            callback.invoke(true)
            return
        }
        PermissionLauncher(ActivityResultContracts.RequestMultiplePermissions()).apply {
            register(activity.activityResultRegistry){result->
                onMultiplePermissionsResult(callback, result)
            }
            // The answer comes from the grant map that RequestMultiplePermissions returns, judged
            // by onMultiplePermissionsResult, not from a fresh check.
            launch(permissions)
        }
    }

    private fun onManageStorageResult(callback: (Boolean) -> Unit, activity: ComponentActivity, result: Any?){
        callback.invoke(hasPermissions(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE))

    }
}
