/*
 * Serializable title style that satisfies both Title and TitleWithLineHeight with one set of
 * properties; lineHeight and fontSize map to the hyphenated keys line-height and font-size.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TitleWithLineHeightImpl(
    @SerialName("line-height") override val lineHeight: Int,
    override val font: Font,
    @SerialName("font-size") override val fontSize: Float,
    override val color: String
) : Title, TitleWithLineHeight
