/*
 * Holds navigation title settings that kotlinx.serialization decodes, with one-line and two-line
 * variants whose values come from an "android" key.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing, including both lines.
 */
@Serializable
class NavigationTitle (
    @SerialName("one-line")
    val oneLine: OneLine,
    @SerialName("two-lines")
    val twoLines: TwoLines)
{
    @Serializable
    class OneLine(@SerialName("android")
                  val title: TitleImpl)

    @Serializable
    class TwoLines(@SerialName("android")
                   val lines: Lines) {
        @Serializable
        class Lines(
            @SerialName("first-line")
            val firstLine: TitleImpl,
            @SerialName("second-line")
            val secondLine: TitleImpl
        )
    }
}
