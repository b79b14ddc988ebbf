/*
 * Extensions copy a title's size, hex color and typeface onto a TextView; variants add line
 * spacing or state-list colors.
 */
package com.jalverel.helpontour.UIConfigComponents

import android.widget.TextView
import com.jalverel.helpontour.Extensions.hexToColor
import org.jetbrains.anko.textColor

interface Title {
    val font: Font
    val fontSize: Float
    val color: String
}

fun Title.apply(textView: TextView) {
    textView.textSize = fontSize
    textView.textColor = color.hexToColor()
    textView.typeface = font.toTypeface()
}

/**
 * The cast picks the base Title extension; without it this call would recurse into itself.
 */
fun TitleWithLineHeight.apply(textView: TextView) {
    (this as Title).apply(textView)
    textView.setLineSpacing(getLineSpacingExtra(), 1.0f)
}

/**
 * For example, lineHeight 20 and fontSize 16 give 4 extra.
 */
fun TitleWithLineHeight.getLineSpacingExtra() = lineHeight - fontSize


fun TitleWithStatelistColor.apply(textView: TextView) {
    textView.textSize = fontSize
    textView.setTextColor(color.toColorStateList())
    textView.typeface = font.toTypeface()
}
