/*
 * Serializable Title implementation where font size is read from the key font-size and the other
 * fields keep their names.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TitleImpl(
    override val font: Font,
    @SerialName("font-size")
    override val fontSize: Float,
    override val color: String
) : Title
