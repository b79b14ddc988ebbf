/*
 * Turns drawable and color resource ids into objects using the resources of the app-wide
 * App.context, with null passed as the theme.
 */
package com.jalverel.helpontour.Extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.jalverel.helpontour.App

fun @receiver:DrawableRes Int.resourceToDrawable(): Drawable? {
    return ResourcesCompat.getDrawable(App.context.resources, this, null)
}

fun @receiver:DrawableRes Int.resourceToDrawable(@ColorRes colorResource: Int): Drawable? {
    val res = App.context.resources
    val drawable = ResourcesCompat.getDrawable(res, this, null)
    val color = ResourcesCompat.getColor(res, colorResource, null)
    // SRC_ATOP paints the color over the drawable's opaque pixels; a null drawable is returned as
    // is, with no filter applied.
    drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    return drawable
}

@ColorInt
fun @receiver:ColorRes Int.toColor(): Int = ResourcesCompat.getColor(App.context.resources, this, null)
