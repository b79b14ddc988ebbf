/*
 * Serializable config with a title, a url and a header flag read from the kebab-case
 * use-two-lines-header key.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class WebTour(
    @SerialName("use-two-lines-header") val useTwoLinesHeader: Boolean,
    val title: String,
    val url: String,
)
