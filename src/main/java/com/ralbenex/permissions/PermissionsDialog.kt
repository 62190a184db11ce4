/*
 * Shows a modal dialog that explains missing permissions and drives the request flow, acting as
 * its own PermissionCallback. Constructing it inflates the configured layout and fills the text
 * from PermissionConfig.buildMessage. The positive button does one of three things: continues a
 * pending RationaleRequest, starts a new request through
 * PermissionRequest.requestPermissionsWithTop with this dialog as callback, or opens the app
 * settings. Outcomes come back through onGranted, onShowSettings or onPermissionDenied. These
 * either reshow the dialog in retry or settings mode, tracked by showSettings, or end the flow
 * through resultCallback. resultCallback calls the caller's callback and dismisses the dialog if
 * it is still showing.
 */
package com.ralbenex.permissions

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import com.ralbenex.permissions.callback.PermissionCallback
import com.ralbenex.permissions.callback.RationaleRequest

class PermissionsDialog(
    context: android.app.Activity,
    private val canRetry: Boolean,
    private val canOpenSettings: Boolean,
    private vararg val permissions: String,
    callback: (granted: Boolean) -> Unit
) : ComponentDialog(context), PermissionCallback, View.OnClickListener {
    private lateinit var contentText: TextView
    private lateinit var negativeButton: TextView
    private lateinit var positiveButton: TextView
    private lateinit var titleText: TextView
    /**
     * Chooses both the positive label and its action; onShowSettings sets it true and a retry in
     * onPermissionDenied sets it false.
     */
    private var showSettings = false
    /**
     * Set by showRequest and never cleared in this class, so every later positive click in request
     * mode proceeds with the same request.
     */
    private var pendingRequest: RationaleRequest? = null
    /**
     * First read in setupViews during init, so it is built at construction from the owner activity
     * and the permissions.
     */
    private val rationale: PermissionConfig by lazy { createRationale(context, this) }
    private val resultCallback: (Boolean) -> Unit = { finishWithResult(callback, this, it) }

    init {
        // Must come before setupViews and later calls, since openSettingsFromOwner and
        // requestPermissionsNow get the activity back from ownerActivity.
        setOwnerActivity(context)
        setupViews()
    }

    companion object {
        private fun createRationale(
            activity: android.app.Activity,
            dialog: PermissionsDialog
        ): PermissionConfig {
            return PermissionConfig(activity, *dialog.permissions)
        }

        private fun notifyResult(dialog: PermissionsDialog, granted: Boolean) {
            dialog.resultCallback(granted)
        }

        private fun finishWithResult(
            callback: (granted: Boolean) -> Unit,
            dialog: PermissionsDialog,
            granted: Boolean
        ) {
            callback(granted)
            // onClick dismisses the dialog after each click, so by the time a result arrives the
            // dialog is usually hidden and no second dismiss happens.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun setupViews() {
        setContentView(PermissionConfig.dialogLayoutRes)
        negativeButton = findViewById(R.id.btn_permission_negative)
        positiveButton = findViewById(R.id.btn_permission_positive)
        contentText = findViewById(R.id.tv_permission_content)
        titleText = findViewById(R.id.tv_permission_title)
        // Back and outside touches are ignored, so the dialog closes only through its buttons or a
        // result.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        updateConfirmText()
        titleText.setText(PermissionConfig.titleRes)
        negativeButton.setText(PermissionConfig.negativeRes)
        positiveButton.setText(PermissionConfig.positiveRes)
        // The message is built once, so a later reshow keeps the same text even if some
        // permissions were granted in between.
        contentText.text = rationale.buildMessage()
        negativeButton.setOnClickListener(this)
        positiveButton.setOnClickListener(this)
        // Converts 6dp to pixels; all eight radii (x and y for each of the four corners) use that
        // value.
        val dp6 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            context.resources.displayMetrics
        )
        window?.setBackgroundDrawable(
            ShapeDrawable(RoundRectShape(FloatArray(8) { dp6 }, null, null)).apply {
                setTint(Color.WHITE)
            }
        )
        ownerActivity
    }

    override fun showRequest(request: RationaleRequest) {
        pendingRequest = request
        show()
    }

    override fun onGranted() {
        resultCallback(true)
    }

    override fun onShowSettings() {
        // Without settings access the flow ends with false; otherwise the same dialog is reshown
        // in settings mode.
        if (!canOpenSettings) {
            resultCallback(false)
        } else {
            // Reshown with the settings label, and the positive button then goes through
            // openSettingsFromOwner.
            showSettings = true
            show()
        }
    }

    override fun onPermissionDenied(neverAskAgain: Boolean) {
        Log.e("xj_test", "onPermissionDenied: $canRetry  $neverAskAgain")
        // Ends with false when retries are not allowed or neverAskAgain is set; otherwise the
        // dialog is reshown in request mode for another try.
        if (!canRetry || neverAskAgain) {
            resultCallback(false)
        } else {
            showSettings = false
            show()
        }
    }

    override fun onCancelRequested() {
        super.onCancelRequested()
    }

    fun updateConfirmText() {
        positiveButton.setText(
            if (showSettings) PermissionConfig.positiveSettingRes else PermissionConfig.positiveRes
        )
    }

    fun openSettingsFromOwner() {
        (ownerActivity as? ComponentActivity)?.let { activity ->
            PermissionUtils.openPermissionSettings(activity, arrayOf(*permissions)) { granted ->
                notifyResult(this, granted)
            }
        } ?: run {
            // No ComponentActivity owner means no way to open settings, so the flow ends as
            // denied.
            resultCallback(false)
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_permission_positive -> {
                if (showSettings) {
                    openSettingsFromOwner()
                } else {
                    requestPermissionsNow()
                }
            }

            R.id.btn_permission_negative -> {
                resultCallback(false)
            }

            else -> {}
        }
        // Runs after every click, including the positive one, so the dialog stays hidden while the
        // request or settings screen is active.
        dismiss()
    }

    fun requestPermissionsNow() {
        pendingRequest?.let {
            it.proceed()
            return
        } ?: run {
            (ownerActivity as? ComponentActivity)?.let {
                // Passes this dialog as the callback, so the outcome comes back to onGranted,
                // onShowSettings or onPermissionDenied.
                PermissionRequest.requestPermissionsWithTop(
                    it, false, permissions, this, false
                )
                return
            }

            resultCallback(false)
        }
    }

    override fun show() {
        // Refreshes the positive label from showSettings before each show, so reshows use the
        // current mode.
        updateConfirmText()
        super.show()
    }
}
