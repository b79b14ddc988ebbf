/*
 * Applies a label configuration to a TextView: font, size, color, optional text and optional line
 * height. The two overloads differ only in using a single hex color or a color state list.
 */
package com.jalverel.helpontour.Extensions

import android.widget.TextView
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import com.jalverel.helpontour.UIConfigComponents.LabelWithStateListParams
import com.jalverel.helpontour.UIConfigComponents.toColorStateList
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.toDipFloat

fun TextView.setupConfig(config: LabelParams) {
    typeface = config.font.toTypeface()
    textSize = config.fontSize.toFloat()
    setTextColor(config.color.hexToColor())
    config.text?.let { text = it }
    // Line height becomes extra spacing: a lineHeight of 20 with a fontSize of 14 adds 6,
    // converted by toDipFloat, with a multiplier of 1.
    config.lineHeight?.let { setLineSpacing((it - config.fontSize).toDipFloat(), 1f) }
}

fun TextView.setupConfig(config: LabelWithStateListParams) {
    typeface = config.font.toTypeface()
    textSize = config.fontSize.toFloat()
    setTextColor(config.color.toColorStateList())
    config.text?.let { text = it }
    config.lineHeight?.let { setLineSpacing((it - config.fontSize).toDipFloat(), 1f) }
}
