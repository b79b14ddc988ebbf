/*
 * Gson model of a user account with a required integer id; every other profile field, flag and the
 * nested token pair is optional and mutable.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover every property here, so reassigning a var such
 * as email changes equality and the hash.
 */
data class User(
        @SerializedName("id")
        val id: Int,

        @SerializedName("email")
        var email: String? = null,

        @SerializedName("username")
        var username: String? = null,

        @SerializedName("country_code")
        var countryCode: String? = null,

        @SerializedName("postal_code")
        var postalCode: String? = null,

        @SerializedName("first_name")
        var name: String? = null,

        @SerializedName("number")
        var number: String? = null,

        @SerializedName("avatar_url")
        var avatarUrl: String? = null,

        @SerializedName("subscriber")
        var subscriber: Boolean? = null,

        @SerializedName("can_use_test_mode")
        var canUseTestMode: Boolean? = null,

        @SerializedName("profile_html_url")
        var profileHtmlUrl: String? = null,

        @SerializedName("email_verified")
        var isEmailVerified: Boolean? = null,

        @SerializedName("authentication")
        var authentication: Tokens? = null
)
