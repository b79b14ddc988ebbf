// Stand-in for PageIndicatorView (com.rd is not served): a View drawing one dot per page, the selected one in its own colour.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * A row of [count] dots of [radius] dp, [padding] dp apart, centred in the view. The dot at
 * [selection] is drawn in [selectedColor], the others in [unselectedColor].
 */
class PageIndicatorView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val density = context.resources.displayMetrics.density

    var count: Int = 0
        set(value) {
            field = value.coerceAtLeast(0)
            requestLayout()
            invalidate()
        }

    /** Index of the highlighted dot; out-of-range values highlight no dot. */
    var selection: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /** Dot radius in dp. */
    var radius: Int = 6
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** Space between two dots in dp. */
    var padding: Int = 8
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selectedColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var unselectedColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    private val radiusPx: Float get() = radius * density
    private val gapPx: Float get() = padding * density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dotsWidth = if (count == 0) 0f else count * 2 * radiusPx + (count - 1) * gapPx
        val width = Math.ceil(dotsWidth.toDouble()).toInt() + paddingLeft + paddingRight
        val height = Math.ceil(2.0 * radiusPx).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(maxOf(width, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(maxOf(height, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return
        val r = radiusPx
        val dotsWidth = count * 2 * r + (count - 1) * gapPx
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        var cx = paddingLeft + (contentWidth - dotsWidth) / 2 + r
        val cy = paddingTop + contentHeight / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(cx, cy, r, paint)
            cx += 2 * r + gapPx
        }
    }
}
