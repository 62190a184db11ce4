/*
 * Checks PermissionRequest's flow end to end on a bare ComponentActivity: a banner or a rationale
 * dialog, the system prompt, and a status or boolean callback. The image request asks for three
 * permissions together and reports 1 when all are granted, 2 for access limited to user-selected
 * media and 3 for a final denial. It reports nothing while a dialog is still waiting for the user.
 * After a denial each asked permission is recorded in a preferences file, and a later denial with
 * no system rationale then offers the settings page, whose result triggers a fresh check. setUp
 * resets the two static PermissionConfig switches because they outlive each test.
 */
package com.ralbenex.permissions

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.ComponentActivity
import androidx.cardview.widget.CardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {
    private lateinit var activity: ComponentActivity
    /**
     * Last value the callback reported. It is reset to 0 before every request, so 0 afterwards
     * means nothing has been reported yet.
     */
    private var status = 0
    /**
     * The permissions the image request asks for, in the order it asks; answer and the history
     * check use the same list.
     */
    private val imagePermissions = listOf(READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED, ACCESS_MEDIA_LOCATION)

    @Before
    fun setUp() {
        PermissionConfig.granted = false
        // With dialogEnabled on, the top banner is shown alongside the system prompt;
        // withoutBanner turns it off.
        PermissionConfig.dialogEnabled = true
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /** As EmoPageFrg asks before a download. */
    private fun requestForDownload() {
        status = 0
        // All five flags are true, and the callback stores each report in status.
        PermissionRequest.requestImagePermissions(activity, true, true, true, true, true) { status = it }
        idle()
    }

    private fun click(id: Int) {
        latestDialog()!!.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun imageAccessBeforeDownload_granted_bannerExplainsAndReports1() {
        requestForDownload()
        val banner = latestDialog()!!
        assertTrue(banner.isShowing)
        assertNotNull(banner.findViewById<CardView>(R.id.card_permission_top_view))
        assertEquals("1." + activity.getString(R.string.label_permission_read_media_images_usage_desc) + "\n",
            banner.text(R.id.tv_permission_content))
        // The banner does not hold the prompt back: the request for all three permissions is
        // already pending while it shows.
        assertEquals(imagePermissions, asked(activity))

        answer(activity, *imagePermissions.toTypedArray())
        assertEquals(1, status)
        assertFalse(banner.isShowing)
        // Already granted: reported at once, no new prompt.
        val before = shadowOf(activity).lastRequestedPermission
        requestForDownload()
        assertEquals(1, status)
        // The same request object as before shows the second call reported 1 without starting
        // another prompt.
        assertTrue(before === shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun withoutBanner_rationaleDialogComesFirstThenAsks() {
        PermissionConfig.dialogEnabled = false
        requestForDownload()
        // With the banner off, a dialog opens first and nothing is asked until its positive button
        // is tapped.
        assertTrue(latestDialog()!!.isShowing)
        assertEquals(emptyList<String>(), asked(activity))
        click(R.id.btn_permission_positive)
        assertEquals(imagePermissions, asked(activity))
        answer(activity, *imagePermissions.toTypedArray())
        assertEquals(1, status)
    }

    @Test
    fun partialAccess_reports2() {
        requestForDownload()
        // Granting only the user-selected permission is partial access, which is reported as 2.
        answer(activity, READ_MEDIA_VISUAL_USER_SELECTED)
        assertEquals(2, status)
    }

    @Test
    fun denied_finalDenialReports3() {
        requestForDownload()
        // Granting nothing while PermissionConfig.granted is off ends the request at once with 3.
        answer(activity)
        assertEquals(3, status)
    }

    @Test
    fun deniedWithRationale_dialogRetries() {
        PermissionConfig.granted = true
        requestForDownload()
        val firstPrompt = shadowOf(activity).lastRequestedPermission
        // The same denial with PermissionConfig.granted set leaves status at 0 and opens a dialog
        // whose positive button retries.
        answer(activity)
        assertEquals(0, status)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.label_permission_positive), dialog.text(R.id.btn_permission_positive))
        click(R.id.btn_permission_positive)
        // A different request object proves that the retry started a new system prompt.
        assertNotSame(firstPrompt, shadowOf(activity).lastRequestedPermission)
        assertEquals(imagePermissions, asked(activity))
        answer(activity, *imagePermissions.toTypedArray())
        assertEquals(1, status)

        // Asked before but the system still gives a rationale: retry again; refusing it is final.
        shadowOf(activity.application).denyPermissions(*imagePermissions.toTypedArray())
        // The images are denied again, but the shadow now reports a rationale for
        // READ_MEDIA_IMAGES. So even though all three were asked before, the flow offers a retry
        // rather than the settings page.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(READ_MEDIA_IMAGES, true)
        requestForDownload()
        answer(activity)
        assertEquals(activity.getString(R.string.label_permission_positive), latestDialog()!!.text(R.id.btn_permission_positive))
        // Refusing the retry dialog is final and reports 3.
        click(R.id.btn_permission_negative)
        assertEquals(3, status)
    }

    @Test
    fun deniedForGood_offersSettingsPage() {
        requestForDownload()
        answer(activity)
        // After a denial the flow stores true under each asked permission's name. That record is
        // what marks a later denial as coming after an earlier ask.
        val history = activity.getSharedPreferences("ralbenex_permission_request_history", Context.MODE_PRIVATE)
        assertTrue(imagePermissions.all { history.getBoolean(it, false) })

        // Asked before and no rationale left: the dialog offers the settings page.
        requestForDownload()
        answer(activity)
        assertEquals(0, status)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // With the permissions asked before and no rationale from the system, the positive button
        // reads as the settings label.
        assertEquals(activity.getString(R.string.label_permission_positive_setting), dialog.text(R.id.btn_permission_positive))
        click(R.id.btn_permission_positive)
        // The settings page is started for a result, so its intent is taken from the
        // started-for-result queue.
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        shadowOf(activity.application).grantPermissions(*imagePermissions.toTypedArray())
        // The result comes back with code 0, yet the flow still checks the grants again and,
        // finding them granted, reports 1.
        shadowOf(activity).receiveResult(settings, 0, null)
        idle()
        assertEquals(1, status)
    }

    @Test
    fun otherRequests_askThroughSameFlow() {
        var granted: Boolean? = null
        // Camera and audio are asked for in one prompt and answered with a single boolean, which
        // is true here because both are granted.
        PermissionRequest.requestCameraAndAudio(activity, false, arrayOf()) { granted = it }
        idle()
        assertEquals(listOf(CAMERA, RECORD_AUDIO), asked(activity))
        answer(activity, CAMERA, RECORD_AUDIO)
        assertEquals(true, granted)

        // With these flags the video request asks for video and user-selected access; granting
        // video alone reports 1.
        PermissionRequest.requestVideoPermissions(activity, false, true, true, true, false) { status = it }
        idle()
        assertEquals(listOf(READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED), asked(activity))
        answer(activity, READ_MEDIA_VIDEO)
        assertEquals(1, status)

        granted = null
        // CAMERA is already granted from above, so the callback runs synchronously, before any
        // idle, and no prompt is started.
        PermissionRequest.requestPermissionsIfNeeded(activity, false, CAMERA) { granted = it }
        assertEquals(true, granted)
    }

    @Test
    fun dismissedPrompt_reportsNotGranted() {
        var granted: Boolean? = null
        PermissionRequest.requestPermissionsIfNeeded(activity, false, CAMERA) { granted = it }
        idle()
        // The system prompt was dismissed: no names and no results come back.
        val shadow = shadowOf(activity)
        // A cancelled result without extras is how a dismissed prompt comes back; the flow reports
        // it as not granted.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(false, granted)
    }

    @Test
    fun manageStorageBeforeApi30_answersAtOnce() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is overwritten through reflection and restored in finally, because the static
        // field is shared with every later test in the same sandbox.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            var granted: Boolean? = null
            // Below API 30 the all-files permission is answered true at once, without starting a
            // system request.
            PermissionRequest.requestPermissionsIfNeeded(activity, false, MANAGE_EXTERNAL_STORAGE) { granted = it }
            idle()
            assertEquals(true, granted)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
