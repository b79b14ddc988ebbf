/*
 * Title style contract whose color is a StateListColor rather than one string.
 */
package com.jalverel.helpontour.UIConfigComponents

interface TitleWithStatelistColor {

    val font: Font
    val fontSize: Float
    val color: StateListColor
}
