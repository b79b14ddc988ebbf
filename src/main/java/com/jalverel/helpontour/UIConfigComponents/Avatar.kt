/*
 * Serializable model holding an avatar's background color as a string.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key "background-color" maps to backgroundColor here.
 */
@Serializable
class Avatar(
    @SerialName("background-color") val backgroundColor: String
)
