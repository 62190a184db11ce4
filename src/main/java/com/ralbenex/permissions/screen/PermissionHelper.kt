/*
 * Builds the rows of the permission screen from the manifest. requestedPermissionNames reads the
 * requested permission strings, and each becomes a PermissionItem with a display name, a hint from
 * PermissionConfig and the current result of checkSelfPermission. Nothing is cached: every call
 * reads the package info and grant state again, so rows reflect changes made in system settings.
 */
package com.ralbenex.permissions.screen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.ralbenex.permissions.PermissionConfig
import com.ralbenex.permissions.PermissionUtils
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_GRANTED
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_DENIED

/**
 * What the permission screen lists: the permissions the manifest requests, with a name, a
 * description and a state each.
 */
object PermissionHelper {

    /**
     * Install-time permissions: granted with the app, nothing to switch, so the screen leaves them
     * out.
     */
    private val excludedPermissions = listOf(
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
    )

    /**
     * Library names win over system labels. The newer constants are compile-time strings, so the
     * map builds on any API level, even where those permissions do not exist.
     */
    private val permissionNames = mapOf(
        Manifest.permission.READ_EXTERNAL_STORAGE to "读取存储",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "写入存储",
        Manifest.permission.MANAGE_EXTERNAL_STORAGE to "所有文件访问",
        Manifest.permission.READ_MEDIA_IMAGES to "照片和视频",
        Manifest.permission.READ_MEDIA_VIDEO to "视频",
        Manifest.permission.READ_MEDIA_AUDIO to "音乐和音频",
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED to "所选照片和视频",
        Manifest.permission.ACCESS_MEDIA_LOCATION to "照片位置信息",
        Manifest.permission.CAMERA to "相机",
        Manifest.permission.RECORD_AUDIO to "麦克风",
    )

    /**
     * Rows set up ahead of the manifest's; none by default. A fresh list each call, as the caller
     * adds to it.
     */
    fun getConfiguredPermissions(): MutableList<PermissionItem> = mutableListOf()

    /**
     * One row per permission the manifest requests, in manifest order.
     */
    fun getRequestedPermissions(context: Context): List<PermissionItem> {
        // The state is the raw checkSelfPermission result, PERMISSION_GRANTED (0) or
        // PERMISSION_DENIED (-1).
        return requestedPermissionNames(context).map { permission ->
            PermissionItem(
                permission,
                getPermissionName(permission, context),
                getPermissionDescription(permission, context),
                ContextCompat.checkSelfPermission(context, permission)
            )
        }
    }

    /**
     * 1 when audio can be read (READ_MEDIA_AUDIO from Android 13, the storage permissions before),
     * otherwise 3.
     */
    fun getAudioPermissionStatus(context: Context): Int =
        if (PermissionUtils.hasAudioPermission(context)) STORAGE_GRANTED else STORAGE_DENIED

    /**
     * Checks only that the manifest asks for it, not whether it is granted; uses the application
     * context.
     */
    fun includesImages(): Boolean = Manifest.permission.READ_MEDIA_IMAGES in requestedPermissionNames()

    fun includesVideo(): Boolean = Manifest.permission.READ_MEDIA_VIDEO in requestedPermissionNames()

    fun getExcludedPermissions(): List<PermissionItem> = excludedPermissions.map { PermissionItem(it) }

    /**
     * The name shown for a permission: the library's own, else the system's label, else the last
     * part of the permission string.
     */
    fun getPermissionName(permission: String, context: Context): String {
        // For example, CAMERA gives 相机 from the map; BODY_SENSORS gives the system label, or
        // "BODY_SENSORS" when none exists.
        permissionNames[permission]?.let { return it }
        val label = try {
            val pm = context.packageManager
            pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // loadLabel returns the bare name when no label exists, which is why a label equal to the
        // permission also falls back.
        return if (label.isNullOrEmpty() || label == permission) permission.substringAfterLast('.') else label
    }

    /**
     * The usage hint the request dialogs show for the permission, or "" when there is none.
     */
    fun getPermissionDescription(permission: String, context: Context): String =
        PermissionConfig(context).getPermissionHint(permission) ?: ""

    fun isDebug(): Boolean = AppUtils.isAppDebug()

    private fun requestedPermissionNames(context: Context = Utils.getApp()): List<String> {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // Null when the manifest requests nothing, giving an empty list.
        return info.requestedPermissions?.toList() ?: emptyList()
    }
}
