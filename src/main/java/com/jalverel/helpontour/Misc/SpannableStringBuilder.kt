/*
 * Builds a SpannableString from text and an optional drawable, placed before or after the text as
 * a baseline-aligned ImageSpan. Each setter returns the builder so calls can be chained.
 */
package com.jalverel.helpontour.Misc

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.jalverel.helpontour.App
import com.jalverel.helpontour.toDP
import org.jetbrains.anko.dip

class SpannableStringBuilder {
    private var text: String = ""
    private var beforeText = false
    private var drawable: Drawable? = null

    fun setText(text: String): SpannableStringBuilder {
        this.text = text
        return this
    }

    fun setIcon(icon: Drawable, beforeText: Boolean = false, imageHeight: Int? = null): SpannableStringBuilder {
        this.beforeText = beforeText
        val context = App.context
        val height = imageHeight ?: icon.intrinsicHeight.toDP().toInt()

        // The width keeps the aspect ratio: a 48x24 icon shown 20 dip tall gets a width of twice
        // dip(20).
        icon.setBounds(0, 0, context.dip(height) * icon.intrinsicWidth / icon.intrinsicHeight, context.dip(height))
        drawable = icon

        return this
    }

    /**
     * Unlike setIcon, this keeps the drawable's bounds as they are.
     */
    fun setDrawable(drawable: Drawable, beforeText: Boolean = false): SpannableStringBuilder {
        this.beforeText = beforeText
        this.drawable = drawable

        return this
    }

    fun build(): SpannableString {
        return if(drawable == null) {
            SpannableString(text)
        } else {
            val textWithBlank = if(beforeText) " $text" else "$text "

            SpannableString(textWithBlank).apply {
                // An extra space is added to the text, and the span covers only that space: index
                // 0 to 1 when the icon comes first, otherwise the last character.
                setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), if(beforeText) 0 else length - 1, if(beforeText) 1 else length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
}
