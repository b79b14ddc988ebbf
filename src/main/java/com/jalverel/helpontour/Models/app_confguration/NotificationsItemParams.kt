/*
 * Gson-mapped settings for a notifications menu entry, holding its id and an optional icon and
 * title.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class NotificationsItemParams(
    @SerializedName("id") val id: Int
) {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null
}
