/*
 * Gson-mapped settings for a membership link menu entry: its id, icon, URL and title, plus color
 * strings for the background, title and icon.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class MembershipLinkItemParams(
    @SerializedName("id") val id: Int
) {
    @SerializedName("icon")
    var icon: String? = null
    @SerializedName("url")
    var url: String? = null
    @SerializedName("title")
    var title: String? = null
    /**
     * The colors are kept as raw strings, and nothing here parses or checks them.
     */
    @SerializedName("background_color")
    var backgroundColor: String? = null
    @SerializedName("title_color")
    var titleColor: String? = null
    @SerializedName("icon_color")
    var iconColor: String? = null

}
