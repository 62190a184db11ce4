/*
 * Clips an image view to a circle or a rounded rectangle. The constructor reads type and radius
 * from XML once, and onDraw rebuilds the clip path from the current size before letting the image
 * draw inside it.
 */
package com.dalterel.lovetalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalterel.lovetalk.R;

/**
 * 圆形（type="circle"）或圆角（type="round"，圆角半径 radius）图片
 */
public class RoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final int type;
    private final float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Without the attribute, the view is a rounded rectangle with radius 0, which clips
        // nothing visible.
        type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
        radius = a.getDimension(R.styleable.RoundImageView_radius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // Uses the shorter side, so a 200×100 view gets a centred circle of radius 50.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing after onDraw is not cut too.
        canvas.restore();
    }
}
