/*
 * Builds the view from a VB binding returned by ViewBindingUtil.inflateForFragment and stores the
 * binding's root as rootView.
 */
package com.ralbenex.commonbase.base.frg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ralbenex.commonbase.utils.ViewBindingUtil

/**
 * viewBinding Fragment
 */
abstract class BaseVBFragment<VB : ViewBinding> : BaseFragment() {

    /**
     * Not used for inflation: inflateView already sets rootView, so BaseFragment skips its
     * getLayoutId fallback.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?) {
        val viewBinding: VB = ViewBindingUtil.inflateForFragment(this, inflater, container, false)
        rootView = viewBinding.root
        binding = viewBinding
    }

    /**
     * Reading this before onCreateView has run inflateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
}
