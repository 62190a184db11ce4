/*
 * Exercises the common base UI pieces on a live ProtocolActivity: the loading dialog with and
 * without a reveal delay, and the toast and load-dialog events the activity observes through
 * LiveEventBus. It also covers the HTML tag handler that turns a size-and-colour tag into spans,
 * and ToastUtil's hand-off to the main thread. setUp initialises utilcode and takes the activity
 * to resumed before each test. tearDown destroys it so its bus observers do not carry into the
 * next test.
 */
package com.ralbenex.commonbase

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ralbenex.base.core.ProtocolActivity
import com.ralbenex.commonbase.base.dialog.LoadDialog
import com.ralbenex.commonbase.ui.drawable.LoadingDrawable
import com.ralbenex.commonbase.utils.HtmlFontSizeTagHandler
import com.ralbenex.commonbase.utils.LoadDialogEvent
import com.ralbenex.commonbase.utils.ToastMessage
import com.ralbenex.commonbase.utils.ToastUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonBaseTest {
    // ProtocolActivity is the library's BaseActivity as the app uses it
    private val controller = Robolectric.buildActivity(ProtocolActivity::class.java)
    /**
     * A getter, so every use reads the controller's current activity instance.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        controller.setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy() // drops its event observers
    }

    /**
     * With the default of 0 only messages already due run; a larger value moves the clock so that
     * delayed reveals fire.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun loadDialog_showsSpinnerAndMessage_plainShowHasNoText_hide() {
        val dialog = LoadDialog(activity)
        dialog.showLoadingMessage("加载中")
        assertTrue(dialog.isShowing)
        assertTrue(dialog.binding.loadProgress.indeterminateDrawable is LoadingDrawable)
        assertEquals(View.VISIBLE, dialog.binding.loadText.visibility)
        assertEquals("加载中", dialog.binding.loadText.text.toString())
        // 0.4 is the dim of a fully shown dialog; the delayed test compares against the same
        // value.
        assertEquals(0.4f, dialog.window!!.attributes.dimAmount)

        dialog.hide()
        assertFalse(dialog.isShowing)
        // A plain show after hide reuses the dialog but hides the text view, so the earlier
        // message is not left on screen.
        dialog.show()
        assertTrue(dialog.isShowing)
        assertEquals(View.GONE, dialog.binding.loadText.visibility)
    }

    @Test
    fun loadDialog_delayedReveal_dimsAfterDelay_dismissStopsIt() {
        val dialog = LoadDialog(activity)
        // With a 500 ms delay the dialog is showing at once, but its content alpha and window dim
        // both stay at 0 until the delay has passed.
        dialog.showLoadingMessage("加载中", 500)
        idle()
        assertEquals(0f, dialog.binding.root.alpha)
        assertEquals(0f, dialog.window!!.attributes.dimAmount)
        // 400 ms is still short of the 500 ms delay, so nothing changes yet.
        idle(400)
        assertEquals(0f, dialog.window!!.attributes.dimAmount)
        // Another 200 ms makes 600 ms in all, past the delay, so the window dims to 0.4.
        idle(200)
        assertEquals(0.4f, dialog.window!!.attributes.dimAmount)

        val early = LoadDialog(activity)
        early.showLoadingMessage(null, 500)
        idle()
        // Dismissed before the 500 ms run out. Afterwards the delay reads 0 and the content alpha
        // is back to 1.
        early.dismiss()
        idle() // the dismiss listener runs from the dialog's handler
        assertEquals(0L, early.getDelayMillis())
        assertEquals(1f, early.binding.root.alpha)
        // Moving the clock past the original delay leaves the dim at 0, so the pending reveal no
        // longer acts once the dialog is dismissed.
        idle(600)
        assertEquals(0f, early.window!!.attributes.dimAmount)
    }

    @Test
    fun loadDialog_withoutCancelArea_hidesCancelAndIgnoresTouches() {
        val dialog = LoadDialog(activity)
        dialog.showLoadingMessage("加载中")
        assertEquals(View.GONE, dialog.binding.loadCancel.visibility)
        val t = SystemClock.uptimeMillis()
        // A touch far outside the content, at (5000, 5000). With no cancel area shown,
        // onTouchEvent returns false and the dialog stays open rather than cancelling.
        assertFalse(dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000f, 5000f, 0)))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun toastAndLoadDialogEvents_reachObservingActivity() {
        // Posted under the toast key; the resumed activity's observer shows it as a toast once the
        // looper runs.
        LiveEventBus.get("toast", ToastMessage::class.java).post(ToastMessage("已复制"))
        idle()
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())

        val loadDialog = LiveEventBus.get("load_dialog", LoadDialogEvent::class.java)
        loadDialog.post(LoadDialogEvent(true, "加载中"))
        idle()
        // The dialog the show event opened is read back from the activity, and that same instance
        // is checked after the hide event.
        val dialog = activity.loadDialog.value
        assertTrue(dialog.isShowing)
        assertEquals("加载中", dialog.binding.loadText.text.toString())
        loadDialog.post(LoadDialogEvent(false))
        idle()
        assertFalse(dialog.isShowing)
    }

    /**
     * The size goes in as the tag's size attribute and the colour is always #FF0000, so every call
     * also yields one red foreground span over the word big.
     */
    private fun html(size: String) = Html.fromHtml(
        "<ContentHandlerReplacementTag/>a<font-size size=\"$size\" color=\"#FF0000\">big</font-size>b",
        Html.FROM_HTML_MODE_LEGACY, null, HtmlFontSizeTagHandler("font-size"),
    ) as Spanned

    /**
     * single() throws when there is no span of type T or more than one, so this checks for exactly
     * one span and that it covers just the tagged word.
     */
    private inline fun <reified T> Spanned.only(): T =
        getSpans(0, length, T::class.java).single().also {
            assertEquals("big", substring(getSpanStart(it), getSpanEnd(it)))
        }

    @Test
    fun htmlSizeAndColourTag_becomeSpansOverTaggedText() {
        val text = html("20px")
        assertEquals("abigb", text.toString())
        assertEquals(Color.RED, text.only<ForegroundColorSpan>().foregroundColor)
        val size = text.only<AbsoluteSizeSpan>()
        // 20px gives an absolute size of 20 in pixels, so dip is false.
        assertEquals(20, size.size)
        assertFalse(size.dip)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun htmlSizeUnits_dpRoundedSpScaledEmRelativePxTruncated() {
        // 14.6dp is rounded to 15 and kept in dp units, so dip is true.
        html("14.6dp").only<AbsoluteSizeSpan>().let { assertEquals(15, it.size); assertTrue(it.dip) }
        // sp is scaled to pixels: at xhdpi's density of 2, 10sp becomes 20 with dip false.
        html("10sp").only<AbsoluteSizeSpan>().let { assertEquals(20, it.size); assertFalse(it.dip) }
        // A bare number is handled like sp: 16 × 2 = 32 pixels.
        html("16").only<AbsoluteSizeSpan>().let { assertEquals(32, it.size); assertFalse(it.dip) }
        // An em value, matched regardless of case, becomes a relative span with that factor
        // instead of an absolute size.
        assertEquals(1.5f, html("1.5EM").only<RelativeSizeSpan>().sizeChange)
        // px values are truncated, not rounded: 14.6 becomes 14.
        html("14.6px").only<AbsoluteSizeSpan>().let { assertEquals(14, it.size); assertFalse(it.dip) }
        // A size of 0 produces no absolute size span at all.
        html("0px").let { assertTrue(it.getSpans(0, it.length, AbsoluteSizeSpan::class.java).isEmpty()) }
    }

    @Test
    fun toastUtil_fromBackgroundThread_showsOnMainThread() {
        val worker = Thread { ToastUtil.show(activity, "后台提示", Toast.LENGTH_SHORT) }
        worker.start()
        worker.join()
        // Right after the worker has finished there is still no toast, because the show was posted
        // to the main looper rather than run on the worker thread.
        assertNull(ShadowToast.getLatestToast())
        idle()
        assertEquals("后台提示", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
    }
}
