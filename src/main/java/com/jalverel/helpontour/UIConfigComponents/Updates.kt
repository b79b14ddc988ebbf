/*
 * Serializable config holding a title, a comment-button visibility flag and a nested profile
 * button, read from kebab-case JSON keys.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Updates(
    val title: String,
    @SerialName("view-comments-button-visible") val viewCommentsButtonVisible: Boolean,
    @SerialName("profile-button") val profileButton: ProfileButton,
) {
    @Serializable
    class ProfileButton(
        val label: String?,
        @SerialName("is-hidden") val isHidden: Boolean,
    )
}
