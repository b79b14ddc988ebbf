/*
 * Styles a Button from a TextButton config by setting typeface, size and per-state text colors,
 * then applying text and line spacing only when the config gives them.
 */
package com.jalverel.helpontour.Extensions

import android.widget.Button

import com.jalverel.helpontour.Misc.ColorBuilder
import com.jalverel.helpontour.UIConfigComponents.TextButton
import com.jalverel.helpontour.UIConfigComponents.toTypeface
import com.jalverel.helpontour.toDipFloat

fun Button.setupUsingConfig(config: TextButton) {

    typeface = config.title.font.toTypeface()
    // This textSize setter takes the value in scaled pixels.
    textSize = config.title.fontSize.toFloat()
    // Each state's color is passed as a function, by name.
    setTextColor(ColorBuilder.stateListColor(
        normal = { config.title.color.normal.hexToColor() },
        highlighted = { config.title.color.highlighted.hexToColor() },
        disabled = { config.title.color.disabled.hexToColor() }
    ))
    // A null text keeps whatever the button already shows.
    config.title.text?.let {
        text = it
    }
    config.title.lineHeight?.let {
        // Extra spacing is line height minus font size, e.g. lineHeight 20 and fontSize 16 add
        // toDipFloat of 4, with the multiplier left at 1.
        setLineSpacing((it - config.title.fontSize).toDipFloat(), 1.0f)
    }
}
