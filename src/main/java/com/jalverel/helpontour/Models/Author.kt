/*
 * Maps an author from JSON via Gson, with the verified_icon_url key read into badgeIconUrlString;
 * as a data class, its equality covers all five properties.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

data class Author (
    @SerializedName("id")
    val id: Int,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("avatar_url")
    var avatarUrl: String? = null,

    @SerializedName("verified_icon_url")
    var badgeIconUrlString: String? = null,

    @SerializedName("public_profile_html_url")
    var publicProfileHtmlUrl: String? = null
)
