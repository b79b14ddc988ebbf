// Stand-in for 500px's BlurringView (com.fivehundredpx.android.blur is not served): draws a blurred copy of another view under an overlay colour.
package com.fivehundredpx.android.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws the part of [setBlurredView]'s view that lies under this view: the view is drawn into a
 * bitmap [setDownsampleFactor] times smaller, box-blurred by [setBlurRadius] pixels of that bitmap,
 * scaled back up (smoothed) and covered with [setOverlayColor]. Call invalidate() to redraw it.
 */
class BlurringView(context: Context) : View(context) {

    private var blurredView: View? = null
    private var blurRadius = 1
    private var downsampleFactor = 1
    private var overlayColor = Color.TRANSPARENT

    private var bitmap: Bitmap? = null
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val blurredLocation = IntArray(2)
    private val ownLocation = IntArray(2)

    fun setBlurredView(blurredView: View) {
        this.blurredView = blurredView
        invalidate()
    }

    fun setBlurRadius(radius: Int) {
        // A negative radius becomes 0 here, and 0 turns the blur off. The 500px view hands the
        // radius to RenderScript's blur script, which rejects values outside 0 (exclusive) to 25.
        blurRadius = radius.coerceAtLeast(0)
        invalidate()
    }

    fun setDownsampleFactor(factor: Int) {
        require(factor > 0) { "Downsample factor must be greater than 0." }
        downsampleFactor = factor
        invalidate()
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = blurredView
        if (source != null && source.width > 0 && source.height > 0) {
            val factor = downsampleFactor
            val small = smallBitmap((source.width + factor - 1) / factor, (source.height + factor - 1) / factor)
            small.eraseColor(Color.TRANSPARENT)
            Canvas(small).apply {
                scale(1f / factor, 1f / factor)
                source.draw(this)
            }
            // This stub averages pixels in a box on the CPU, unlike the 500px view, which blurs
            // through RenderScript's Gaussian blur intrinsic, so the softness of the result
            // differs.
            boxBlur(small, blurRadius)

            source.getLocationInWindow(blurredLocation)
            getLocationInWindow(ownLocation)
            canvas.save()
            canvas.translate(
                (blurredLocation[0] - ownLocation[0]).toFloat(),
                (blurredLocation[1] - ownLocation[1]).toFloat()
            )
            canvas.scale(factor.toFloat(), factor.toFloat())
            canvas.drawBitmap(small, 0f, 0f, bitmapPaint)
            canvas.restore()
        }
        canvas.drawColor(overlayColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmap?.recycle()
        bitmap = null
    }

    private fun smallBitmap(width: Int, height: Int): Bitmap {
        val current = bitmap
        if (current != null && current.width == width && current.height == height) return current
        current?.recycle()
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap = it }
    }

    /** Each pixel becomes the mean of its row neighbours within [radius], then of its column neighbours. */
    private fun boxBlur(bitmap: Bitmap, radius: Int) {
        if (radius <= 0) return
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val line = IntArray(maxOf(w, h))
        for (y in 0 until h) blurLine(pixels, y * w, 1, w, radius, line)
        for (x in 0 until w) blurLine(pixels, x, w, h, radius, line)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun blurLine(pixels: IntArray, start: Int, step: Int, length: Int, radius: Int, line: IntArray) {
        for (i in 0 until length) line[i] = pixels[start + i * step]
        for (i in 0 until length) {
            var a = 0; var r = 0; var g = 0; var b = 0
            val from = maxOf(0, i - radius)
            val to = minOf(length - 1, i + radius)
            for (j in from..to) {
                val c = line[j]
                a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
            }
            val n = to - from + 1
            pixels[start + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }
}
