/*
 * ConstraintLayout for a shimmer effect. mShowShimmer decides whether dispatchDraw takes the
 * shimmer branch after the children are drawn, and detaching from the window calls stopShimmer,
 * which resets mStoppedShimmerBecauseVisibility. verifyDrawable also accepts mShimmerDrawable, so
 * that drawable can invalidate and schedule through this view.
 */
package com.ralbenex.commonbase.ui.shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerDrawable

class ShimmerConstraintLayout : ConstraintLayout {
    lateinit var mContentPaint: Paint
    /**
     * 当前控件是否需要显示闪闪的颜色绘制
     */
    var mShowShimmer: Boolean = false

    var mStoppedShimmerBecauseVisibility = false

    protected constructor(context: Context) : super(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        throw NullPointerException()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShimmer()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        width
        height
        throw NullPointerException()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // This runs after super.dispatchDraw, so anything drawn here lies over the children.
        if (mShowShimmer) {
            throw NullPointerException()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || who === mShimmerDrawable
    }

    val mShimmerDrawable: ShimmerDrawable?
        get() = null

    val shimmer: Shimmer?
        get() = throw NullPointerException()

    fun setStaticAnimationProgress(value: Float) {
        throw NullPointerException()
    }

    /**
     * 结束控件闪闪颜色动画展示
     */
    fun stopShimmer() {
        // The flag is cleared first, before anything else in the stop path.
        mStoppedShimmerBecauseVisibility = false
        throw NullPointerException()
    }
}
