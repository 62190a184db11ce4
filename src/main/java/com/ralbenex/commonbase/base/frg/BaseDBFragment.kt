/*
 * Inflates getLayoutId into rootView and, only when isDataBinding is true, binds it as DB.
 * BaseFragment.onCreateView calls this before its own fallback inflation, then returns rootView.
 */
package com.ralbenex.commonbase.base.frg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBFragment<DB : ViewDataBinding> : BaseFragment() {

    protected abstract val isDataBinding: Boolean

    /**
     * Stays null when isDataBinding is false, so subclasses must null-check it.
     */
    protected var binding: DB? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?) {
        rootView = inflater.inflate(getLayoutId(), container, false)
        rootView?.let {
            if (isDataBinding) {
                binding = DataBindingUtil.bind<DB>(it)
            }
        }
        // swallow clicks on the root view
        rootView?.setOnClickListener { }
    }
}
