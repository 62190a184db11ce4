/*
 * Base for app dialogs, sequencing their setup and reacting to screen-width changes. onCreate
 * makes the background transparent, installs content through initContentView, marks the dialog
 * created, runs the first wide/narrow check and then calls initViews. show sizes the window to
 * widthRatio of the display width and registers component callbacks, so configuration changes
 * reach refreshAdaptUI; dismiss and window detach unregister them. Subclasses supply layoutId and
 * initViews and may override the layout hooks.
 */
package com.ralbenex.commonbase.base.dialog

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import com.ralbenex.commonbase.R

abstract class BaseDialog(context: Context) : AppCompatDialog(context) {
    /**
     * Last reported mode; it starts true, so a narrow screen at creation fires no hook and only a
     * wide one does.
     */
    private var compact = true
    private var autoLayout: Boolean = true
    private val callbacksLazy = lazy<ConfigCallbacks> { ConfigCallbacks(this) }
    var isCreated = false
        private set
    /**
     * Fraction of display width in pixels applied in show; for example, 1080 px × 0.8 gives an 864
     * px wide window.
     */
    var widthRatio: Float = 0.8f


    @get:LayoutRes
    abstract val layoutId: Int

    override fun dismiss() {
        super.dismiss()
        getContext().unregisterComponentCallbacks(getCallbacks())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The window also goes when the owning activity is destroyed with the dialog still
        // showing, and dismiss never runs; the callbacks must not outlive it.
        getContext().unregisterComponentCallbacks(getCallbacks())
    }

    abstract fun initViews()

    open fun initContentView() {
        val layoutId = this.layoutId
        if (layoutId != 0) {
            this.setContentView(layoutId)
        }
    }

    open fun onWideLayout(isInitState: Boolean) {
    }

    open fun onNarrowLayout(isInitState: Boolean) {
    }

    open fun onLayoutChanged(isInitState: Boolean) {
    }

    open fun refreshAdaptUI(configuration: Configuration, isInitState: Boolean = false) {
        // Over 600 dp counts as wide, so exactly 600 is narrow. Hooks fire only when the mode
        // flips, with onLayoutChanged running before the specific hook.
        val wide = configuration.screenWidthDp > 600
        if (wide && this.compact) {
            this.compact = false
            if (isInitState) {
                this.autoLayout = false
            }
            this.onLayoutChanged(isInitState)
            this.onWideLayout(isInitState)
        } else if (!wide && !this.compact) {
            this.compact = true
            this.onLayoutChanged(isInitState)
            this.onNarrowLayout(isInitState)
        }
    }

    /**
     * Exceptions thrown by subclass hooks during a configuration change are printed rather than
     * escaping the callback.
     */
    fun handleConfigChanged(newConfig: Configuration) {
        try {
            this.refreshAdaptUI(newConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        super.show()
        // Height still follows the content; only the width is fixed.
        getWindow()?.let {
            val displayMetrics = it.context.resources.displayMetrics
            val width = (displayMetrics.widthPixels * widthRatio).toInt()
            it.setLayout(width, WRAP_CONTENT)
        }
        // The lazy callbacks object is one instance, so the unregister calls in dismiss and detach
        // remove what was registered here.
        getContext().registerComponentCallbacks(getCallbacks())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow()?.setBackgroundDrawableResource(R.color.transparent)
        this.initContentView()
        this.isCreated = true
        // Runs before initViews, so views can be built for the mode already chosen; isInitState
        // tells hooks this is the first check.
        this.refreshAdaptUI(getContext().resources.configuration, true)
        this.initViews()
    }

    /**
     * While registered, the context holds this object and through it the dialog, which is why both
     * teardown paths unregister it.
     */
    private class ConfigCallbacks(private val dialog: BaseDialog) : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            this.dialog.handleConfigChanged(newConfig)
        }

        override fun onLowMemory() {
        }
    }

    fun getCallbacks(): ComponentCallbacks = this.callbacksLazy.value
}
