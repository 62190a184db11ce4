/*
 * Gives dialogs a data-binding view tree: the binding is inflated lazily from layoutId on first
 * access, and its root becomes the content view when BaseDialog.onCreate calls initContentView.
 */
package com.ralbenex.commonbase.base.dialog

import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * description: databinding Dialog
 */
abstract class BaseDBDialog<T : ViewDataBinding>(context: Context) : BaseDialog(context) {
    private val bindingLazy = lazy { this.inflateBinding() }

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(): T {
        // Inflated with no parent and not attached, so setContentView places the root in the
        // dialog window.
        return DataBindingUtil.inflate<ViewDataBinding>(
            layoutInflater,
            layoutId, null, false
        ) as T
    }

    override fun initContentView() {
        setContentView(binding.getRoot())
    }

    open val binding: T
        get() = bindingLazy.value
}
