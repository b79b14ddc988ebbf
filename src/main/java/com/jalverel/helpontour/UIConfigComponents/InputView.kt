/*
 * Describes a text input's styling, decoded by kotlinx.serialization from hyphenated configuration
 * keys.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is absent.
 */
@Serializable
class InputView(
        @SerialName("text-params")
        val textParams: LabelParams,
        @SerialName("placeholder-color")
        val placeholderColor: String,
        @SerialName("background-color")
        val backgroundColor: String,
        @SerialName("border-color")
        val borderColor: StateListColor
)
