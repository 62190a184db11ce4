/*
 * Inflates the DB view binding through ViewBindingUtil and sets its root as the content, so no
 * layout id is needed and getLayoutId returns 0.
 */
package com.ralbenex.commonbase.base.act

import androidx.viewbinding.ViewBinding
import com.ralbenex.commonbase.utils.ViewBindingUtil

abstract class BaseVBActivity<DB : ViewBinding> : BaseActivity() {
    override fun getLayoutId() = 0
    lateinit var binding: DB

    override fun initContentView() {
        binding = ViewBindingUtil.inflateForActivity(this, layoutInflater)
        setContentView(binding.root)
    }
}
