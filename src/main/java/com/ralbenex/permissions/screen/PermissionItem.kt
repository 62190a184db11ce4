/*
 * Holds one permission row whose name, description and shown state are changed in place through
 * setters. As a data class, its equals and hashCode cover all four properties, including the ones
 * the setters change.
 */
package com.ralbenex.permissions.screen

import android.content.pm.PackageManager

/**
 * One row of the permission screen. type is the state shown: PackageManager.PERMISSION_GRANTED (0)
 * or PERMISSION_DENIED (-1), or for media rows the status 1 granted, 2 partly granted, 3 denied.
 */
data class PermissionItem(
    private var permission: String,
    private var name: String = "",
    private var description: String = "",
    private var type: Int = PackageManager.PERMISSION_DENIED
) {
    /**
     * There is no setter, so the permission string stays fixed once the item is constructed.
     */
    fun getPermission(): String = permission

    fun getName(): String = name

    fun setName(name: String) {
        this.name = name
    }

    fun getDescription(): String = description

    fun setDescription(description: String) {
        this.description = description
    }

    fun getType(): Int = type

    fun setType(type: Int) {
        this.type = type
    }
}
