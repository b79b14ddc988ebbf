/*
 * Builds the menu item's title as a SpannableString, combining the title text with the accessory
 * icon when one is set and otherwise returning the plain title.
 */
package com.jalverel.helpontour.Extensions

import android.text.SpannableString

import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.SpannableStringBuilder
import com.jalverel.helpontour.Misc.setLineHeightExtra
import com.jalverel.helpontour.UIConfigComponents.MenuItem

fun MenuItem.getTitleSpannable(): SpannableString {
    val accessoryIconName = accessoryIcon
    // The icon color falls back to the label color when the style has none, and is then parsed
    // from hex.
    val accessoryIconColor = style.accessoryIconColor ?: style.label.color
    val accessoryIconColorInt = accessoryIconColor.hexToColor()

    return if (accessoryIconName != null) {
        // All three states use the same image and color; the !! throws if getImage returns null
        // for the icon name.
        val accessoryIconDrawable = DrawableBuilder.stateListDrawable(
                { DrawableBuilder.getImage(accessoryIconName, accessoryIconColorInt)!! },
                { DrawableBuilder.getImage(accessoryIconName, accessoryIconColorInt)!! },
                { DrawableBuilder.getImage(accessoryIconName, accessoryIconColorInt)!! }
        )
        SpannableStringBuilder()
                .setText("${title}  ")
                .setIcon(accessoryIconDrawable)
                .build()
                .also { it.setLineHeightExtra(12) }
    }
    else {
        SpannableString(title)
    }
}
