/*
 * Gson-mapped settings for a profile menu entry: an id, an icon and a title, plus separate member
 * title, member icon and member icon color fields.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class ProfileItemParams(
    @SerializedName("id") val id: Int
) {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("member_title")
    var memberTitle: String? = null

    @SerializedName("member_icon")
    var memberIcon: String? = null

    @SerializedName("member_icon_color")
    var memberIconColor: String? = null
}
