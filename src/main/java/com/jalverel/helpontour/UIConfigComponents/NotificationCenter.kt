/*
 * Styling for a notification list, decoded by kotlinx.serialization from kebab-case keys into
 * colors, three label styles and an empty-screen block.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the seven keys is absent.
 */
@Serializable
class NotificationCenter(
    @SerialName("item-bg-color")
    val itemBackgroundColor: StateListColor,
    @SerialName("bg-color")
    val backgroundColor: String,
    @SerialName("notification-badge-color")
    val badgeColor: String,
    @SerialName("title-label")
    val titleLabel: LabelParams,
    @SerialName("message-label")
    val messageLabel: LabelParams,
    @SerialName("date-label")
    val dateLabel: LabelParams,
    @SerialName("empty-screen")
    val emptyScreen: EmptyScreen

)
