@file:JvmName("UtilsKt")

package com.jalverel.helpontour

import android.util.Base64
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Converts dp to pixels, e.g. 10 at density 2.0 gives 20f.
 */
fun Int.toDipFloat(): Float {
    return this * App.context.resources.displayMetrics.density
}

/**
 * Converts pixels to dp, e.g. 20 at density 2.0 gives 10f.
 */
fun Int.toDP(): Float {
    return this / App.context.resources.displayMetrics.density
}

/**
 * Depth-first and pre-order, and the view itself is tested first.
 */
fun View.findChildRecursively(predicate: (View) -> Boolean): View? {
    if (predicate(this)) {
        return this
    }

    (this as? ViewGroup)?.let {
        (0 until it.childCount).forEach { index ->
            val result = it.getChildAt(index).findChildRecursively(predicate)
            if (result != null) {
                return result
            }
        }
    }

    return null
}

/**
 * Gson parses JSON numbers in this map as Double.
 */
fun String.dictFromJson(): Map<String, Any> {
    val token = object : TypeToken<Map<String, Any>>() {}.type
    return Gson().fromJson(this, token)
}

/**
 * Uses UTF-8 bytes, and NO_WRAP keeps line breaks out of the output.
 */
fun String.toBase64() = Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
