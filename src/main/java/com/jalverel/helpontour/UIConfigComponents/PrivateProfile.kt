/*
 * Serializable private-profile config: a private type string, read only through isNative and
 * isTurbolinks, plus the item list from native-profile-items.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PrivateProfile(
    private val type: String,
    @SerialName("native-profile-items") val nativeProfileItems: List<ProfileItem>
) {
    /**
     * Exact, case-sensitive match, so a type other than "native" or "turbolinks" makes both checks
     * return false.
     */
    fun isNative(): Boolean {
        return type == "native"
    }

    fun isTurbolinks(): Boolean {
        return type == "turbolinks"
    }
}
