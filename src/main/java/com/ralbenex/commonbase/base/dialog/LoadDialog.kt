/*
 * Loading-indicator dialog behind LoadingView. Every show path ends in showLoading, which stores
 * the delay and mask setting. Once the dialog is created, it updates the message and cancel view
 * directly; before that, it parks the message for initViews. It then shows the dialog if the owner
 * activity is alive. A positive delay keeps the dialog transparent and undimmed until a coroutine
 * on the dialog's lifecycleScope fades it in, and dismissal cancels that job.
 */
package com.ralbenex.commonbase.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.ralbenex.commonbase.R
import com.ralbenex.commonbase.databinding.BgasDialogLoadBinding
import com.ralbenex.commonbase.ui.drawable.LoadingDrawable
import com.ralbenex.commonbase.ui.loading.LoadingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class LoadDialog(private val activity: Context) : BaseDBDialog<BgasDialogLoadBinding>(activity), LoadingView {

    /**
     * Message resource kept until initViews when showLoading runs before creation; it takes
     * priority over pendingMessage.
     */
    private var pendingResId: Int? = null

    private var pendingMessage: String? = null

    private var maskAlpha = 0.4f

    private var showMask = true

    private var delayMillis: Long = 0

    private var delayJob: Job? = null

    /**
     * Area in screen coordinates where a touch cancels the dialog; it also decides whether the
     * cancel view is shown, and null disables both.
     */
    private var cancelArea: RectF? = null

    private var dismissListener: ((DialogInterface) -> Unit)? = null

    @get:LayoutRes
    public override val layoutId: Int get() = R.layout.bgas_dialog_load

    override fun initViews() {
        setCanceledOnTouchOutside(false)
        // A resource wins over text; with neither, the text view is hidden.
        pendingResId?.let {
            setMessageRes(it)
        } ?: setMessageText(pendingMessage)
        binding.loadProgress.indeterminateDrawable = LoadingDrawable()
        binding.loadCancel.visibility = if (cancelArea != null) View.VISIBLE else View.GONE
        binding.loadCancel.setOnClickListener { cancel() }
        // Dismissal first stops a pending fade-in, then forwards to dismissListener.
        setOnDismissListener {
            cancelDelayJob()
            dismissListener?.invoke(it)
        }
        // Applies the delay stored by a showLoading call made before creation.
        if (delayMillis > 0) {
            showWithDelay()
        } else {
            applyDimAmount()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        cancelArea?.let {
            if (it.contains(event.rawX, event.rawY)) {
                // Cleared before cancel, so a second touch in the same area cannot cancel again.
                cancelArea = null
                cancel()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun show() {
        // Plain show goes through showLoadingMessage with no message, so it ends in showLoading
        // too.
        showLoadingMessage(null)
    }

    fun showWithDelay() {
        // Dim and alpha are zeroed first, so the window is up but invisible; with delayMillis 300
        // the mask and content appear only 300 ms later, or never if the job is cancelled first.
        delayJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                window?.setDimAmount(0f)
                window?.clearFlags(FLAG_DIM_BEHIND)
                binding.root.alpha = 0f
                ensureActive()
                delay(delayMillis)
                ensureActive()
                applyDimAmount()
                binding.root.animate().alpha(1f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun cancelDelayJob() {
        delayMillis = 0
        delayJob?.cancel()
        // Restores full alpha so a dialog dismissed mid-delay is not left transparent for its next
        // show.
        binding.root.alpha = 1f
    }

    fun getDelayMillis(): Long {
        return delayMillis
    }

    override fun showLoadingMessage(message: String?, delayMillis: Long) {
        showLoading(null, message, showMask, delayMillis)
    }

    fun showLoading(
        @StringRes resId: Int?,
        message: String?,
        showMask: Boolean,
        delayMillis: Long,
    ) {
        this.delayMillis = delayMillis
        this.showMask = showMask
        // Before onCreate the message is parked; super.show below triggers creation, and initViews
        // then applies it.
        if (isCreated) {
            resId?.let { setMessageRes(it) } ?: setMessageText(message)
            binding.loadCancel.visibility = if (cancelArea != null) View.VISIBLE else View.GONE
            if (delayMillis > 0) {
                showWithDelay()
            } else {
                binding.root.alpha = 1f
                applyDimAmount()
            }
        } else {
            this.pendingResId = resId
            this.pendingMessage = message
        }
        val owner = ownerActivity
        // Shows only when no owner activity is set, or it is neither finishing nor destroyed. A
        // call on an already visible dialog just updates the message and dim.
        if ((owner == null || !owner.isFinishing && !owner.isDestroyed) && !isShowing) {
            super.show()
        }
    }

    private fun setMessageRes(@StringRes resId: Int) {
        getMessageView().setText(resId)
    }

    private fun setMessageText(message: String?) {
        if (message == null) {
            hideMessage()
        } else {
            getMessageView().text = message
        }
    }

    fun getMessageView(): TextView {
        // Forcing visibility here means setting any message undoes an earlier hideMessage.
        if (binding.loadText.visibility != View.VISIBLE) {
            binding.loadText.visibility = View.VISIBLE
        }
        return binding.loadText
    }

    fun hideMessage() {
        if (binding.loadText.visibility == View.VISIBLE) {
            binding.loadText.visibility = View.GONE
        }
    }

    fun applyDimAmount() {
        val effectiveMaskAlpha = if (showMask) maskAlpha else 0f
        // Skips work when the dim already matches. With showMask false the value is 0 and the dim
        // flag is cleared; with the default 0.4 the flag is added and the background dims to 40
        // percent.
        if (window?.attributes?.dimAmount != effectiveMaskAlpha) {
            if (effectiveMaskAlpha > 0f) {
                window?.addFlags(FLAG_DIM_BEHIND)
            } else {
                window?.clearFlags(FLAG_DIM_BEHIND)
            }
            window?.setDimAmount(effectiveMaskAlpha)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // A dismissed dialog's cancel view stays hidden on the next showLoading.
        cancelArea = null
    }

    override fun hide() {
        // Hiding counts as dismissing, so it also stops the delay job and runs the dismiss
        // listener.
        dismiss()
    }
}
