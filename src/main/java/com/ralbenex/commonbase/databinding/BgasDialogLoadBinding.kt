/*
 * Gives the load dialog direct access to its progress bar, text and cancel button; with no
 * variables, every binding hook does nothing.
 */
package com.ralbenex.commonbase.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.ralbenex.commonbase.R

/**
 * Data binding of layout bgas_dialog_load (written by hand in place of the generated one; the layout
 * has no variables). Created by androidx.databinding.DataBinderMapperImpl.
 */
class BgasDialogLoadBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {

    val loadProgress: ProgressBar = root.findViewById(R.id.load_progress)
    val loadText: TextView = root.findViewById(R.id.load_text)
    val loadCancel: TextView = root.findViewById(R.id.load_cancel)

    init {
        // Tags the root with this binding so it can later be found from the view.
        setRootTag(root)
    }

    /**
     * No observable fields are registered (the count passed up is 0), so no change is ever
     * handled.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun executeBindings() {
    }

    override fun invalidateAll() {
    }

    /**
     * Always false, so executePendingBindings has no work.
     */
    override fun hasPendingBindings(): Boolean = false
}
