/*
 * Builds and shows a dialog pinned to the top of the screen that cannot be cancelled, with a title
 * from PermissionConfig and a message built by PermissionConfig for the given permissions, plus
 * optional card and text color overrides. onCreate styles the window and then calls setupViews,
 * which inflates the layout and fills in the text. showAfterDelay schedules show() on the
 * lifecycle scope. dismiss cancels any schedule still pending, so a delayed show cannot fire after
 * the dialog was dismissed.
 */
package com.ralbenex.permissions

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal class PermissionTopDialog(
    private val activity: Activity,
    private vararg val permissions: String
) : ComponentDialog(activity) {
    lateinit var content: TextView
    lateinit var title: TextView

    /**
     * Created only on first access, which is the buildMessage call in setupViews, from the
     * dialog's context and the requested permissions.
     */
    private val configLazy = lazy {
        PermissionConfig(context, *permissions)
    }

    private val config by configLazy
    /**
     * The pending delayed show started by showAfterDelay; null until the first call.
     */
    var job : Job? = null
    override fun dismiss() {
        if (job?.isActive == true){
            job?.cancel()
        }
        super.dismiss()

    }
    fun setupViews() {
        setContentView(PermissionConfig.dialogTopLayoutRes)
        window?.let { window ->
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            // Width is 95% of the display width, e.g. 1080 px gives 1026 px; the height follows
            // the content.
            window.setLayout((0.95f * dm.widthPixels).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        content = findViewById(R.id.tv_permission_content)
        title = findViewById(R.id.tv_permission_title)
        setCanceledOnTouchOutside(false)
        // Neither a tap outside nor back closes it, so it goes away only through dismiss.
        setCancelable(false)
        //设置顶用dialog的背景
        if (PermissionConfig.topDialogBackgroundColor != 0) {
            val topDialogCardView = findViewById<CardView>(R.id.card_permission_top_view)
            topDialogCardView.setCardBackgroundColor(PermissionConfig.topDialogBackgroundColor)
        }
        // A nonzero PermissionConfig.topDialogTextColor is applied as the title and content text color.
        if (PermissionConfig.topDialogTextColor != 0) {
            content.setTextColor(PermissionConfig.topDialogTextColor)
            title.setTextColor(PermissionConfig.topDialogTextColor)
        }
        title.setText(PermissionConfig.titleRes)

        content.text = config.buildMessage()
    }

    fun showAfterDelay(mills:Long){
        // A second call before the delay ends cancels the earlier job, so showAfterDelay(300)
        // followed at once by showAfterDelay(500) shows the dialog once, about 500 ms after the
        // second call.
        if (job?.isActive == true){
            job?.cancel()
        }
        job = lifecycleScope.launch(Dispatchers.Main) {
            try {
                delay(mills)
                ensureActive()
                show()
            }catch (e:CancellationException){
                e.printStackTrace()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.TOP)
        }
        setupViews()
    }
}
