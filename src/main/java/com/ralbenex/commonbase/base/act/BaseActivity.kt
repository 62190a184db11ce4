/*
 * Common activity base. onCreate sets the content through initContentView and configures the
 * status bar with ImmersionBar. It pads the content when the window's visible top exceeds the
 * status bar height, and, unless isLifecycleObserved returns false, subscribes to AppEvents toast
 * and load-dialog events. onResumeOnce runs on the first onResume only, and hooks let subclasses
 * change the layout source, status-bar colour and immersion settings.
 */
package com.ralbenex.commonbase.base.act

import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralbenex.commonbase.base.dialog.LoadDialog
import com.ralbenex.commonbase.utils.AppEvents
import com.ralbenex.commonbase.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity(){

    val className: String = javaClass.simpleName

    internal val loadDialog: Lazy<LoadDialog> = lazy { LoadDialog(this).apply { loadDialogShown = true } }
    private var title: String = ""
    private var loadDialogShown = false

    private var firstResume = true

    abstract fun getLayoutId(): Int

    open fun getStatusBarColor() :Int=android.R.color.white

    /**
     * Posts to the UI thread so callers on background threads can show a toast.
     */
    open fun showMessage(msg: String) {
        runOnUiThread {
            ToastUtil.show(this, msg, Toast.LENGTH_SHORT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        initImmersionBar()

        try {
            val contentView: ViewGroup =
                window.decorView.findViewById(android.R.id.content)
            // Posted so the check runs after the first layout, when the visible display frame has
            // been measured.
            contentView.post {
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                // Only a frame top larger than the status bar, such as 120 px against 72 px,
                // replaces the top padding with the whole frame top.
                if (rect.top > ImmersionBar.getStatusBarHeight(this)) {
                    contentView.setPadding(
                        contentView.paddingLeft,
                        rect.top,
                        contentView.paddingRight,
                        contentView.paddingBottom
                    )
                }
            }
        } catch (ignore: Exception) {
        }

        // Subclasses returning false get no AppEvents toasts or load-dialog handling.
        if (isLifecycleObserved()) {
            // 关联toast
            AppEvents.observeToast(this) {
                run {
                    it.showToast(this)

                }
            }

            // 关联LoadDialog加载
            AppEvents.observeLoadDialog(this) {
                run {
                    it.handle(this)
                }
            }
        }
    }

    private var isForeground = false

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onResume() {
        isForeground = true
        super.onResume()
        if (firstResume) {
            onResumeOnce()
        }
        // Cleared after the call, so resumes that follow an onPause skip onResumeOnce.
        firstResume = false
    }

    abstract fun onResumeOnce()

    open fun initContentView() {
        // A zero id means the subclass sets its view another way, so nothing is inflated here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
    }

    protected open fun isLightStatusBar(): Boolean = false

    protected open fun isImmersionEnabled(): Boolean = true

    /** 可重写configImmersionBar */
    open fun configImmersionBar(immersionBar: ImmersionBar) = Unit

    /** return true表示不需要设置任何设置  */
    open fun isImmersionNoConfig(immersionBar: ImmersionBar): Boolean = false

    protected open fun applyImmersionBar(bar: ImmersionBar) {
        bar.fullScreen(isLightStatusBar())
        bar.statusBarColor(getStatusBarColor())
        bar.statusBarDarkFont(true)
        bar.fitsSystemWindows(isImmersionEnabled())

        // configImmersionBar runs last, so settings made there override these defaults.
        configImmersionBar(bar)
    }

    /** 加载要放置到onCreate中  */
    protected fun initImmersionBar() {
        // 初始化默认状态栏信息
        val immersionBar = ImmersionBar.with(this)

        // return true表示不需要设置任何设置
        if (!isImmersionNoConfig(immersionBar)) {
            applyImmersionBar(immersionBar)
        }
        // init runs even when isImmersionNoConfig skipped the defaults.
        immersionBar.init()
    }

    protected open fun isLifecycleObserved() = true

    companion object
}
