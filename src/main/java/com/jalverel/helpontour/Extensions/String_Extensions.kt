/*
 * Converts hex strings to color ints and trims trailing characters.
 */
package com.jalverel.helpontour.Extensions

import android.graphics.Color

fun String.hexToColor(): Int = Color.parseColor(this)

@JvmName("hexStringToColor")
fun hexToColor(hex: String): Int = hex.hexToColor()

/**
 * For example, "ab,," with "," gives "ab"; a string made only of the given characters gives "".
 */
fun String.trimEnd(charsInString: String): String =
        substring(0, indexOfLast { !charsInString.contains(it) } + 1)
