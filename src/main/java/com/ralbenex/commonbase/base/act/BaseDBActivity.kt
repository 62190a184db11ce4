/*
 * Lets a subclass choose data binding: with a non-zero layout and useDataBinding true, binding is
 * inflated, otherwise the plain layout is set and binding stays uninitialised.
 */
package com.ralbenex.commonbase.base.act

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBActivity<DB : ViewDataBinding> : BaseActivity() {
    lateinit var binding: DB

    abstract fun useDataBinding(): Boolean

    override fun initContentView() {
        if (getLayoutId() == 0) return
        if (useDataBinding()) {
            binding = DataBindingUtil.setContentView(this, getLayoutId())
        } else {
            super.initContentView()
        }
    }
}
