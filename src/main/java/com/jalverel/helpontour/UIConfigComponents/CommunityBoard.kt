/*
 * Serializable settings for the community board: a plain title string plus navbar label
 * parameters.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CommunityBoard (
    val title: String,
    @SerialName("android-navbar-title")
    val navbarTitle: LabelParams
)
