/*
 * Drives the permission list screen against a manifest whose requested permissions are set by the
 * test. The activity builds its rows from that list, leaving some permissions out and letting one
 * media row stand for the pair, and renders them with Compose. A tap either asks the system for a
 * denied permission or opens the app's details settings page, and on resume every row's state is
 * read again. Row types are plain integers whose values the assertions fix for each state reached
 * here.
 */
package com.ralbenex.permissions

import android.Manifest.permission.CAMERA
import android.Manifest.permission.INTERNET
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionActivity1Test {

    @Test
    fun permissionScreen_listsRequestsTapsAndRefreshes() {
        val app = RuntimeEnvironment.getApplication()
        // Replaces the requested-permission list in the package info that the shadow package
        // manager serves, so the screen sees exactly these four.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions =
            arrayOf(INTERNET, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, CAMERA)
        val controller = Robolectric.buildActivity(PermissionActivity1::class.java,
            Intent(app, PermissionActivity1::class.java)).setup()
        val activity = controller.get()
        // Lets the screen's posted work and Compose's first composition run before the rows are
        // read.
        idle()

        // INTERNET is left out; from Android 14 the images row stands for video too.
        val rows = activity.permissionItems.value
        // Four requested permissions give two rows: INTERNET is dropped and READ_MEDIA_VIDEO is
        // merged into the images row.
        assertEquals(listOf(READ_MEDIA_IMAGES, CAMERA), rows.map { it.getPermission() })
        assertEquals(listOf(3, -1), rows.map { it.getType() })
        assertEquals("相机", rows[1].getName())
        assertEquals(activity.getString(R.string.label_permission_camera_usage_desc), rows[1].getDescription())
        val setting = activity.getString(R.string.permission_setting)
        // The row's merged semantics node carries its texts in order: name, description, then the
        // action label, which reads as the settings label before the permission is granted.
        assertEquals(listOf("相机", rows[1].getDescription(), setting), composeNodes(activity).first { "相机" in it.texts() }.texts())

        // A denied one is requested when tapped, and shows as enabled once granted.
        clickRow(activity, "相机")
        // Tapping the camera row launches a system request for that one permission only.
        assertEquals(listOf(CAMERA), asked(activity))
        answer(activity, CAMERA)
        assertEquals(0, activity.permissionItems.value[1].getType())
        // Once camera is granted its type is 0 and the third text of the row changes to the
        // enabled label.
        assertEquals(activity.getString(R.string.permission_enabled), composeNodes(activity).first { "相机" in it.texts() }.texts()[2])

        // Any other state opens the app's settings page.
        clickRow(activity, rows[0].getName())
        // The images row is in a state that does not ask, so the tap opens the details settings
        // page for this package.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:" + app.packageName, started.dataString)

        // Coming back re-reads every state.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
        // Pause followed by resume is enough to make the screen read the states again; with both
        // media permissions granted the images row becomes type 1.
        controller.pause().resume()
        assertEquals(1, activity.permissionItems.value[0].getType())
    }
}
