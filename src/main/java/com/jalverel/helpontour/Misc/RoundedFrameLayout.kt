/*
 * Clips child views to a rectangle whose top and bottom corners can have different radii. The
 * setters only store the radii, onSizeChanged turns them into a path the size of the view, and
 * drawChild clips each child to that path. The setters do not rebuild the path, so radii must be
 * set before the view is sized.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko._FrameLayout

class RoundedFrameLayout : _FrameLayout {
    private var mPath: Path? = null
    private var mRect: RectF? = null
    private var topRadius = 0f
    private var bottomRadius = 0f

    constructor(context: Context, attributes: AttributeSet) : super(context) {
        initView(attributes)
    }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    private fun initView(attributes: AttributeSet?) {
        mPath = Path()
        mRect = RectF()
        setWillNotDraw(false)
    }

    fun setCornerRadius(cornerRadius: Float) {
        topRadius = cornerRadius
        bottomRadius = cornerRadius
    }

    fun setTopCornerRadius(cornerRadius: Float) {
        topRadius = cornerRadius
    }

    fun setBottomCornerRadius(cornerRadius: Float) {
        bottomRadius = cornerRadius
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mPath!!.reset()
        mRect!!.set(0f, 0f, w.toFloat(), h.toFloat())
        // These are x and y radius pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values round the top corners.
        val radius = floatArrayOf(
            topRadius,
            topRadius,
            topRadius,
            topRadius,
            bottomRadius,
            bottomRadius,
            bottomRadius,
            bottomRadius
        )
        mPath!!.addRoundRect(mRect, radius, Path.Direction.CCW)
        mPath!!.close()
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Saving before the clip and restoring after it keeps one child's clip from narrowing the
        // canvas for its siblings.
        val restoreCount = canvas.save()
        canvas.clipPath(mPath!!)
        val result = super.drawChild(canvas, child, drawingTime)
        canvas.restoreToCount(restoreCount)
        return result
    }
}
