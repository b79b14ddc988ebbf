/*
 * Serializable primary-button style: a title label plus a per-state background color read from the
 * JSON key background-color.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PrimaryButton(
    val title: LabelWithStateListParams,
    @SerialName("background-color") val bgColor: StateListColor
)
