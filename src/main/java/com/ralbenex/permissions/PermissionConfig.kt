/*
 * Builds a numbered text explaining which requested permissions are still missing, and holds
 * global dialog settings that the permission dialog reads. A PermissionConfig wraps a context and
 * the requested permission names. buildMessage skips permissions already held, looks up each
 * remaining one in permissionHintMap, and resolves the string resource through the context. The
 * companion's fields are shared by the whole process: changing a layout, label or hint affects
 * every dialog built after that. The hint map is filled once, when the companion is first
 * initialized.
 */
package com.ralbenex.permissions

import android.Manifest
import android.content.Context
import android.os.Build
import java.util.HashMap

class PermissionConfig(
    val context: Context,
    vararg permissions: String,
) {
    /**
     * Keeps the vararg array in the order given; that order sets the numbering in buildMessage,
     * and duplicates are not removed, so a repeated missing permission is listed twice.
     */
    val permissions: Array<out String> = permissions

    companion object {
        /**
         * Read in PermissionRequester when a denial does not lead to settings: the callback gets
         * neverAskAgain = !granted, so with the default false it is told true.
         */
        @JvmStatic
        var granted = false

        @JvmStatic
        var topDialogBackgroundColor: Int = 0

        @JvmStatic
        var topDialogTextColor: Int = 0

        @JvmStatic
        var dialogEnabled: Boolean = true

        /**
         * PermissionsDialog inflates this layout and looks up btn_permission_negative,
         * btn_permission_positive, tv_permission_content and tv_permission_title in it, so a
         * replacement layout must contain those ids.
         */
        @JvmStatic
        var dialogLayoutRes: Int = R.layout.bgls_dialog_permissions

        @JvmStatic
        var dialogTopLayoutRes: Int = R.layout.bgls_dialog_permissions_top

        @JvmStatic
        var animationDuration: Long = 250L

        @JvmStatic
        var titleRes: Int = R.string.label_permission_title

        @JvmStatic
        var positiveRes: Int = R.string.label_permission_positive

        @JvmStatic
        var negativeRes: Int = R.string.label_permission_negative

        /**
         * Label the dialog puts on the positive button when it is reshown to send the user to the
         * app settings.
         */
        @JvmStatic
        var positiveSettingRes: Int = R.string.label_permission_positive_setting

        /**
         * Keys are permission name strings and values are string resource ids; getPermissionHint
         * treats a missing key or an id of 0 or less as no hint.
         */
        @JvmField
        val permissionHintMap: HashMap<String, Int> = HashMap()
        init {
            permissionHintMap["android.permission.READ_EXTERNAL_STORAGE"] = R.string.label_permission_store_rw_usage_desc
            permissionHintMap["android.permission.WRITE_EXTERNAL_STORAGE"] = R.string.label_permission_store_w_usage_desc
            permissionHintMap["android.permission.CAMERA"] = R.string.label_permission_camera_usage_desc
            permissionHintMap["android.permission.READ_PHONE_STATE"] = R.string.label_permission_read_phone_state_usage_desc
            permissionHintMap["android.permission.RECORD_AUDIO"] = R.string.label_permission_record_audio_usage_desc


            // These entries exist only on API 33 and up, so on older devices these permissions
            // produce no line in the message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionHintMap["android.permission.READ_MEDIA_IMAGES"] = R.string.label_permission_read_media_images_usage_desc
                permissionHintMap["android.permission.READ_MEDIA_VIDEO"] = R.string.label_permission_read_media_video_usage_desc
                permissionHintMap["android.permission.READ_MEDIA_AUDIO"] = R.string.label_permission_read_media_audio_usage_desc
                permissionHintMap["android.permission.POST_NOTIFICATIONS"] = R.string.label_permission_post_notifications_usage_desc
            }


            // Both location permissions share one resource, so requesting both while neither is
            // held lists the same text twice.
            permissionHintMap["android.permission.ACCESS_FINE_LOCATION"] = R.string.permission_location_permission_hint
            permissionHintMap["android.permission.ACCESS_COARSE_LOCATION"] = R.string.permission_location_permission_hint
            permissionHintMap["android.permission.READ_CALENDAR"] = R.string.permission_read_calendar_permission_hint
            permissionHintMap["android.permission.WRITE_CALENDAR"] = R.string.permission_write_calendar_permission_hint
            permissionHintMap["com.android.alarm.permission.SET_ALARM"] = R.string.permission_set_alarm_permission_hint
            permissionHintMap["android.permission.SET_WALLPAPER"] = R.string.permission_set_wallpaper_permission_hint
            permissionHintMap["android.permission.SET_WALLPAPER_HINTS"] = R.string.permission_set_wallpaper_hints_permission_hint
            permissionHintMap["android.permission.VIBRATE"] = R.string.permission_vibrate_permission_hint
            permissionHintMap["android.permission.NFC"] = R.string.permission_nfc_permission_hint
            permissionHintMap["android.permission.INSTALL_PACKAGES"] = R.string.permission_install_packages_permission_hint
            permissionHintMap["android.permission.MOUNT_UNMOUNT_FILESYSTEMS"] = R.string.permission_mount_unmount_filesystems_permission_hint
            permissionHintMap["android.permission.SYSTEM_ALERT_WINDOW"] = R.string.permission_system_alert_window_permission_hint
            // This key was already put earlier in this block; the later put replaces it, so this
            // resource is the one shown for READ_PHONE_STATE.
            permissionHintMap["android.permission.READ_PHONE_STATE"] = R.string.permission_read_phone_state_permission_hint
            permissionHintMap["android.permission.WRITE_CONTACTS"] = R.string.permission_write_contacts_permission_hint
            permissionHintMap["android.permission.WRITE_CALL_LOG"] = R.string.permission_write_call_log_permission_hint
            permissionHintMap["android.permission.READ_CONTACTS"] = R.string.permission_read_contacts_permission_hint
            permissionHintMap["android.permission.READ_SMS"] = R.string.permission_read_sms_permission_hint
            permissionHintMap["android.permission.SEND_SMS"] = R.string.permission_send_sms_permission_hint
            permissionHintMap["android.permission.REQUEST_INSTALL_PACKAGES"] = R.string.permission_request_install_packages_permission_hint
        }



    }

    fun buildMessage(): String {
        val sb = StringBuilder()
        // Depends only on READ being in the request, not on it being missing, so WRITE is skipped
        // even when READ is already held.
        val needsReadFirst = Manifest.permission.READ_EXTERNAL_STORAGE in permissions
        var itemIndex = 1
        // Example: permissions [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA], none held,
        // gives "1.<read hint>\n2.<camera hint>\n", because WRITE is skipped.
        for (i in permissions.indices) {
            if (!hasPermissions(permissions[i]) &&
                !(permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE && needsReadFirst)
            ) {
                val hint = getPermissionHint(permissions[i])
                if (hint != null) {
                    sb.append(itemIndex).append(".").append(hint).append("\n")
                    // The counter advances only when a line is appended, so numbers stay
                    // consecutive when entries are skipped or lack hints.
                    itemIndex++
                }
            }
        }
        // Returns an empty string when every permission is held or none has a hint.
        return sb.toString()
    }

    fun getPermissionHint(permission: String): String? {
        val resId = permissionHintMap[permission]
        return if (resId != null && resId > 0) context.getString(resId) else null
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param permissions permissions
     * @return returns true if all permissions have been granted.
     */
    fun hasPermissions(vararg permissions: String): Boolean = PermissionUtils.hasPermissions(context, *permissions)
}
