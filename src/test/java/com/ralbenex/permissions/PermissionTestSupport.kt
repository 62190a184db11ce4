/*
 * Helpers for the permission tests, built on Robolectric shadows. They pump the main looper, read
 * and answer the latest system permission request, find the latest dialog, and walk the Compose
 * semantics tree to read and tap rows. answer expects the request to have gone out as an activity
 * started for result. It takes that pending intent and returns a result carrying the permission
 * names and grant results as extras.
 */
package com.ralbenex.permissions

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Lets queued work and the top banner's delay (250 ms) run. */
fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Names from the latest request the shadow activity recorded, or an empty list when nothing has
 * been asked.
 */
fun asked(activity: Activity): List<String> =
    shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList() ?: emptyList()

/** Answers the pending system prompt as the system does: [granted] are allowed, the rest denied. */
fun answer(activity: Activity, vararg granted: String) {
    val shadow = shadowOf(activity)
    // Needs a pending request, since lastRequestedPermission is read here without a null check.
    val names = shadow.lastRequestedPermission.requestedPermissions
    // Grants are applied to the shadow application first, so any check the flow makes afterwards
    // agrees with the results returned.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
    // Results line up with the names by index. For example, names [CAMERA, RECORD_AUDIO] with only
    // CAMERA granted give [GRANTED, DENIED].
    val results = names.map {
        if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    }.toIntArray()
    // Delivers RESULT_OK with the names and results under the extra keys of a permission request's
    // result, then pumps the looper so the callback has run when answer returns.
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
    idle()
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The Compose rows (merged semantics nodes) of the activity's content. */
fun composeNodes(activity: Activity): List<SemanticsNode> {
    // Depth-first search of the view tree for the first view that is a Compose root with test
    // access.
    fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val out = mutableListOf<SemanticsNode>()
    // Collects nodes in pre-order, parent before children, so a later first { } picks the
    // outermost matching node.
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    // The non-null assertion requires the activity to be showing Compose content.
    walk(find(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
    return out
}

/**
 * A node's Text property holds one entry per merged text child; a node without it gives an empty
 * list.
 */
fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

/** Taps the clickable row showing [text]. */
fun clickRow(activity: Activity, text: String) {
    // Only nodes with an OnClick action qualify, so a plain text child with the same label is
    // skipped. The action is invoked directly rather than through a touch event.
    composeNodes(activity).first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }
        .config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}
