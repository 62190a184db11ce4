/*
 * Inflates the protocol page layout once and keeps direct references to its close button, title
 * and web view.
 */
package com.ralbenex.base.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ralbenex.base.R

/**
 * View binding of layout activity_protocol (written by hand in place of the generated one).
 */
class ActivityProtocolBinding private constructor(
    private val rootView: LinearLayout,
    val ivClose: ImageView,
    val tvTitle: TextView,
    val webView: WebView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityProtocolBinding {
            // With no parent, the root's own layout_* attributes are not applied. The cast needs
            // the layout's root to be a LinearLayout. There is no three-argument inflate, so
            // ViewBindingUtil.inflateForFragment cannot create this class.
            val root = inflater.inflate(R.layout.activity_protocol, null, false) as LinearLayout
            return ActivityProtocolBinding(
                root,
                root.findViewById(R.id.iv_close),
                root.findViewById(R.id.tv_title),
                root.findViewById(R.id.web_view),
            )
        }
    }
}
