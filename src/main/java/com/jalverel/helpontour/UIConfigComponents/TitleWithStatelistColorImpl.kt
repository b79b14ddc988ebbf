/*
 * Serializable implementation of TitleWithStatelistColor whose fontSize maps to the hyphenated
 * font-size key.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TitleWithStatelistColorImpl(
    override val font: Font,
    @SerialName("font-size") override val fontSize: Float,
    override val color: StateListColor
) : TitleWithStatelistColor
