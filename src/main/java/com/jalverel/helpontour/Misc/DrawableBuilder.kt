/*
 * Builds drawables for views from colors, color resources and image resources, all through the
 * shared App.context. The oval, color and tinted-image builders make single drawables, and the
 * stateListDrawable overloads pack them into a StateListDrawable that switches between normal,
 * highlighted and disabled looks. The string-based getImage with a StateListColor runs that whole
 * path: it decodes one image per state, tints each, and hands all three to the lambda-based
 * stateListDrawable. Image loaders catch every Throwable and return null instead of throwing.
 */
package com.jalverel.helpontour.Misc

import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import com.jalverel.helpontour.App
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.UIConfigComponents.StateListColor

import org.jetbrains.anko.dip

class DrawableBuilder {
    companion object {
        /**
         * A StateListDrawable uses the first entry whose state set matches, so the
         * enabled-and-not-pressed entry is tested before the pressed and focused ones.
         */
        fun createStateListDrawable(normal: Drawable, highlighted: Drawable): StateListDrawable {
            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed), normal)
                addState(intArrayOf(android.R.attr.state_pressed), highlighted)
                addState(intArrayOf(android.R.attr.state_focused), highlighted)
            }
        }

        fun createOvalShapeDrawable(@ColorInt color: Int): ShapeDrawable {
            val drawable = ShapeDrawable(OvalShape())
            val paint = drawable.paint
            paint.color = color
            return drawable
        }

        /**
         * Entries go in the order disabled, pressed, focused, enabled, and the first match wins. A
         * disabled view that is pressed therefore shows the disabled drawable, and an enabled,
         * pressed view shows highlighted rather than normal. The highlighted lambda is called
         * twice, so the pressed and focused states each get their own drawable.
         */
        fun stateListDrawable(normal: () -> Drawable,
                              disabled: (() -> Drawable)? = null,
                              highlighted: (() -> Drawable)? = null): StateListDrawable {
            return StateListDrawable().apply {
                // 0xFF is full opacity.
                alpha = 0xFF
                disabled?.let { addState(intArrayOf(-android.R.attr.state_enabled), it.invoke()) }
                highlighted?.let {
                    addState(intArrayOf(android.R.attr.state_pressed), it.invoke())
                    addState(intArrayOf(android.R.attr.state_focused), it.invoke())
                }
                addState(intArrayOf(android.R.attr.state_enabled), normal.invoke())
            }
        }

        fun stateListDrawable(normal: Drawable, disabled: Drawable, highlighted: Drawable): StateListDrawable {
            return stateListDrawable({ normal }, { disabled }, { highlighted })
        }

        /**
         * Each state becomes a solid oval of the given color. The highlighted color yields two
         * separate ovals, one for pressed and one for focused.
         */
        fun stateListDrawable(@ColorInt normal: Int, @ColorInt disabled: Int, @ColorInt highlighted: Int): StateListDrawable {
            return stateListDrawable({ createOvalShapeDrawable(normal) },
                { createOvalShapeDrawable(disabled) },
                { createOvalShapeDrawable(highlighted) })
        }

        fun colorDrawable(@ColorRes colorResource: Int, cornerRadius: Float = 0.0f, borderColorResource: Int? = null): Drawable {
            return createColorDrawable(colorResource.toColor(), cornerRadius, borderColorResource?.toColor())
        }

        /**
         * cornerRadius is in pixels. When borderColor is non-null, a border one dip wide is drawn,
         * converted to pixels for the current display.
         */
        fun createColorDrawable(@ColorInt color: Int, cornerRadius: Float = 0.0f, @ColorInt borderColor: Int? = null): Drawable {
            val context = App.context
            return GradientDrawable().apply {
                setColor(color)
                setCornerRadius(cornerRadius)
                borderColor?.let { setStroke(context.dip(1), it) }
            }
        }

        /**
         * Resolves the color resource against the app theme-less resources (null theme) and then
         * tints the image.
         */
        fun icon(@DrawableRes resource: Int, @ColorRes colorResource: Int): Drawable? {
            val color = ResourcesCompat.getColor(App.context.resources, colorResource, null)
            return getImage(resource, color)
        }

        fun getImage(@DrawableRes resource: Int, @ColorInt color: Int): Drawable? {
            val context = App.context
            val resources = context.resources
            return try {
                // Non-bitmap resources (e.g. vectors) fall back to ResourcesCompat
                val drawable = BitmapFactory.decodeResource(context.resources, resource)?.let {
                    BitmapDrawable(resources, it) }
                        ?: ResourcesCompat.getDrawable(context.resources, resource, null)
                // SRC_IN keeps the image's alpha and replaces its pixels with the given color, so
                // the shape is drawn in one flat tint.
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                drawable
            } catch (t: Throwable) {
                null
            }
        }

        /**
         * Looks the drawable up by resource name in this app's package and decodes it as a bitmap.
         * The tint is applied only when a color is given, and any Throwable yields null.
         */
        fun getImage(name: String, @ColorInt color: Int? = null): Drawable? {
            val context = App.context
            val resources = context.resources
            return try {
                val id = resources.getIdentifier(name, "drawable", context.packageName)
                val drawable = BitmapDrawable(resources, BitmapFactory.decodeResource(context.resources, id))
                color?.let { drawable.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
                return drawable
            } catch (t: Throwable) {
                null
            }
        }

        /**
         * Decodes the image three times so each state gets its own tinted drawable. If any of the
         * three loads returns null, the whole call returns null and no partial list is built.
         */
        fun getImage(name: String, colors: StateListColor): Drawable? {
            val normal = getImage(name, colors.normal.hexToColor())
            if (normal == null) {
                return null
            }

            val highlighted = getImage(name, colors.highlighted.hexToColor())
            if (highlighted == null) {
                return null
            }

            val disabled = getImage(name, colors.disabled.hexToColor())
            if (disabled == null) {
                return null
            }

            return stateListDrawable({ normal }, { disabled }, { highlighted })
        }
    }
}
