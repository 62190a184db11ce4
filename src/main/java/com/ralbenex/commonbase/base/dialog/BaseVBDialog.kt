/*
 * Gives dialogs a view-binding tree: initContentView, called from BaseDialog.onCreate, fills
 * binding through ViewBindingUtil and uses its root as content.
 */
package com.ralbenex.commonbase.base.dialog

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.ralbenex.commonbase.utils.ViewBindingUtil

/**
 * description: base viewbinding  dialog
 */
abstract  class BaseVBDialog<T : ViewBinding>   protected  constructor(context: Context) : BaseDialog(context) {
    /**
     * Assigned only in initContentView, so reading it before onCreate throws.
     */
    lateinit var binding: T
        private set

    override fun initContentView() {
        binding =    ViewBindingUtil.inflateForActivity(this, layoutInflater)
        setContentView(binding.root)
    }

    @get:LayoutRes
    override val layoutId: Int get() {
        return 0
    }
}
