/*
 * Serializable menu entry whose JSON keys "type", "accessory-icon" and "visibility" map to renamed
 * properties; url, icons and visibility may be absent.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MenuItem (
    @SerialName("type") val itemType: String,
    val title: String,
    val style: MenuItemStyle,
    val url: String? = null,
    val icon: String? = null,
    @SerialName("accessory-icon") val accessoryIcon: String? = null,
    @SerialName("visibility") private val _visibility: String? = null
) {
    /**
     * A missing or unmatched raw value falls back to EVERYONE, so "admins" gives EVERYONE.
     */
    val visibility: Visibility get() =
        Visibility.values().firstOrNull { it.raw == _visibility } ?: Visibility.EVERYONE

    /**
     * Each flag is an exact, case-sensitive match on the raw type string.
     */
    val isLink get() = itemType == "link"
    val isInAppLink get() = itemType == "in-app-browser-link"
    val isProfile get() = itemType == "profile"
    val isNotifications get() = itemType == "notifications"
    val isMembershipLink get() = itemType == "membership-link"
    val isARScanner get() = itemType == "ar-scanner"

    enum class Visibility(val raw: String) {
        EVERYONE("everyone"),
        SUBSCRIBERS("subscribers"),
        NON_SUBSCRIBERS("non-subscribers"),
    }
}
