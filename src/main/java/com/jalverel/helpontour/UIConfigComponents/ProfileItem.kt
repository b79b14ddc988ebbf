/*
 * Models one deserialized profile entry: a private type string plus an optional title, URL and
 * badge settings. Boolean getters each compare the type with one fixed phrase, so callers branch
 * without reading the raw string.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ProfileItem(
    private val type: String,
    val title: String? = null,
    val url: String? = null,
    @SerialName("member-badge-params")
    val memberBadgeParams: MemberBadgeParams? = null,
){
    /**
     * The comparison is exact and case-sensitive, so a type that matches none of these phrases
     * leaves every getter false.
     */
    val isWebPage : Boolean
        get() = type == "web page"

    val isMemberBadge : Boolean
        get() = type == "member badge"

    val isMemberCard : Boolean
        get() = type == "member card"

    val isSeparator : Boolean
        get() = type == "separator"

    val isChangeCountry : Boolean
        get() = type == "change country"

    val isChangeEmail : Boolean
        get() = type == "change email"

    val isChangePassword : Boolean
        get() = type == "change password"

    val isChangePostalCode : Boolean
        get() = type == "change postal code"

    val isChangeUsername : Boolean
        get() = type == "change username"

    @Serializable
    class MemberBadgeParams(
        @SerialName("background-color")
        val backgroundColor: String,
        val icon: String?,
        val label: TitleImpl,
    )
}
