/*
 * Helpers on packed ARGB color Ints that scale alpha and judge darkness.
 */
package com.jalverel.helpontour.Extensions

import android.graphics.Color

fun Int.adjustColor(alpha: Float): Int {
    // Scales the existing alpha: 128 with alpha 0.5 gives 64, and RGB is kept.
    val alphaInt = Math.round(Color.alpha(this) * alpha)
    val red = Color.red(this)
    val blue = Color.blue(this)
    val green = Color.green(this)

    return Color.argb(alphaInt, red, green, blue)
}

fun Int.isDark(): Boolean {

    // Weighted luminance, e.g. pure red gives 1 - 0.299 = 0.701, counted dark; white gives 0.
    val darkness = 1 - (0.299 * Color.red(this).toDouble() +
            0.587 * Color.green(this).toDouble() +
            0.114 * Color.blue(this).toDouble()) / 255

    return darkness >= 0.5
}
