/*
 * Draws a white spinner arc whose rotation is driven by the level, so the drawable redraws itself
 * whenever the level changes.
 */
package com.ralbenex.commonbase.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.min

/**
 * Spinner for the load dialog's ProgressBar: a three-quarter ring whose start angle follows the
 * drawable's level, which an indeterminate ProgressBar animates from 0 to 10000.
 */
class LoadingDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val arcBounds = RectF()

    override fun draw(canvas: Canvas) {
        val size = min(bounds.width(), bounds.height()).toFloat()
        if (size <= 0f) return
        paint.strokeWidth = size / 10f
        // Pulling the radius in by half the stroke keeps the ring inside bounds: 100×80 bounds
        // give size 80, stroke 8 and radius 36.
        val radius = (size - paint.strokeWidth) / 2f
        arcBounds.set(
            bounds.exactCenterX() - radius,
            bounds.exactCenterY() - radius,
            bounds.exactCenterX() + radius,
            bounds.exactCenterY() + radius,
        )
        // Level 0 starts at the top (−90°) and level 2500 at three o'clock; the 270° sweep leaves
        // a quarter gap.
        canvas.drawArc(arcBounds, level * 360f / 10000f - 90f, 270f, false, paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        // True tells the caller the look changed.
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because most pixels stay clear.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
