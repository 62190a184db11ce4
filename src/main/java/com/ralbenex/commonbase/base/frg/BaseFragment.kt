/*
 * Base fragment whose onCreateView optionally sets up ImmersionBar, calls the subclass's
 * inflateView, inflates getLayoutId only when rootView is still null, and passes the result to
 * onRootViewCreated. loadData runs on the first onResume after each view creation, because
 * onDestroyView clears dataLoaded. onFirstVisible is reached only through onHiddenChanged, the
 * first time the fragment changes to not hidden, so a fragment that is never hidden and shown
 * again does not get it.
 */
package com.ralbenex.commonbase.base.frg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

abstract class BaseFragment : Fragment() {

    protected var rootView: View? = null//缓存跟view
    private var dataLoaded = false//是否加载了数据标志
    private var pageShown = false//是否显示第一次
    private var destroyed = false//页面是否被销毁

    /**
     * 子类实现用于加载页面数据的方法
     */
    protected abstract fun loadData()

    /**
     * 返回子类的布局文件
     */
    protected abstract fun getLayoutId(): Int


    /**
     *  fragment 布局加载对象
     */
    protected abstract fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    )

    /**
     * 页面第一次显示到用户前的回调
     */
    protected open fun onFirstVisible() {}

    /**
     * 当 rootView 被创建后的回调
     */
    protected open fun onRootViewCreated(rootLayout: View) {}

    //-----------导航栏处理-----------------//

    /**
     * 是否使用沉浸式状态栏(Fragment),默认不使用
     */
    protected open fun useImmersionBar(): Boolean {
        return false
    }

    /**
     * fitSystemWindow 为Ture出现的布局从状态栏下边开始，fitSystemWindow 为false与状态栏重叠
     */
    protected open fun fitsSystemWindows(): Boolean {
        return true
    }

    protected open fun isDarkStatusBarFont(): Boolean {
        return false
    }

    protected open fun getStatusBarColor(): Int {
        return android.R.color.white
    }


    /**
     * isDarkStatusBarFont is passed to fullScreen, while statusBarDarkFont always gets true.
     * onConfigImmersionBar runs last, so a subclass can override any of these defaults.
     */
    protected open fun applyImmersionBar(bar: ImmersionBar) {
        bar.fullScreen(
            isDarkStatusBarFont()
        )
        bar.statusBarColor(getStatusBarColor())
        bar.statusBarDarkFont(true)
        bar.fitsSystemWindows(fitsSystemWindows())
        onConfigImmersionBar(bar)
    }

    /**
     * 初始化沉浸式状态栏
     */
    private fun initImmersionBar() {

        val immersionBar = ImmersionBar.with(this)
        applyImmersionBar(immersionBar)
        // init applies the configuration, so it must come after applyImmersionBar.
        immersionBar.init()
    }

    /**
     * 配置沉浸式状态栏
     */
    protected open fun onConfigImmersionBar(immersionBar: ImmersionBar) {
        //子类实现
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // The status bar is configured before the view is inflated.
        if (useImmersionBar()) {
            initImmersionBar()
        }

        inflateView(inflater, container)

        // Subclasses whose inflateView already set rootView skip this. BaseVBFragment relies on
        // that, since its getLayoutId is 0.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        // A retained instance is not destroyed on a configuration change, so fields such as
        // pageShown and destroyed keep their values across it.
        retainInstance = true
        if (rootView != null) {
            onRootViewCreated(rootView!!)
            return rootView
        }
        return null
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that a recreated view, for example after coming back from the back stack,
        // loads data again at the next onResume.
        dataLoaded = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !pageShown) {
            onFirstVisible()
            pageShown = true
        }
    }


    override fun onResume() {
        super.onResume()
        // This guard makes loadData run once per view: resuming from the background does not call
        // it again while the view exists.
        if (!dataLoaded) {
            dataLoaded = true
            loadData()
        }
    }
}
