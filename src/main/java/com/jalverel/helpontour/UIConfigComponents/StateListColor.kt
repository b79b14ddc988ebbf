/*
 * Describes a three-state color as hex strings decoded by kotlinx.serialization, and converts it
 * to an Android ColorStateList.
 */
package com.jalverel.helpontour.UIConfigComponents

import android.content.res.ColorStateList
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ColorBuilder
import kotlinx.serialization.Serializable

@Serializable
class StateListColor(
    val normal: String,
    val highlighted: String,
    val disabled: String
)

fun StateListColor.toColorStateList(): ColorStateList {
    /**
     * The arguments go in the order normal, disabled, highlighted, which differs from the field
     * order; each lambda parses its hex string only when it is called.
     */
    return ColorBuilder.stateListColor(
        { normal.hexToColor() },
        { disabled.hexToColor() },
        { highlighted.hexToColor() }
    )
}
