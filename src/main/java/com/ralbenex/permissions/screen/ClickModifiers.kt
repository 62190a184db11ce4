/*
 * Appends clickable to the given modifier, so modifiers already in the chain keep their place
 * before it.
 */
package com.ralbenex.permissions.screen

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

object ClickModifiers {
    /**
     * Makes a whole list row clickable.
     */
    fun clickableItem(modifier: Modifier, onClick: () -> Unit): Modifier =
        modifier.clickable(onClick = onClick)
}
