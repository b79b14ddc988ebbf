/*
 * Tints a progress bar's indeterminate indicator with a color int, choosing the tinting method by
 * API level.
 */
package com.jalverel.helpontour.Extensions

import android.graphics.PorterDuff
import android.os.Build
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun ProgressBar.setIndeterminateIndicatorTint(@ColorInt color: Int) { // tints the indeterminate drawable, via DrawableCompat below API 21
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        val wrapDrawable = DrawableCompat.wrap(indeterminateDrawable)
        DrawableCompat.setTint(wrapDrawable, color)
        indeterminateDrawable = DrawableCompat.unwrap(wrapDrawable)
    } else {
        // On API 21 and up, SRC_IN replaces the drawable's colors with the given one while keeping
        // its alpha.
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
