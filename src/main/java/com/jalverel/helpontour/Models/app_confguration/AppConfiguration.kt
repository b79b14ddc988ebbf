/*
 * Gson-mapped app settings: two email-verification flags and the menu item list, with nullable
 * types so that keys missing from the JSON stay null rather than false.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class AppConfiguration {

    @SerializedName("require_email_verification_before_subscribing")
    var requireEmailVerificationBeforeSubscribing: Boolean? = null

    @SerializedName("enable_email_verification_after_signup")
    var enableEmailVerificationAfterSignup: Boolean? = null

    @SerializedName("menu_items")
    var menuItems: List<MenuItem>? = null
}
