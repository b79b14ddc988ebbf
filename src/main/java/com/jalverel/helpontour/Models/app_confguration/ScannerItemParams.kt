/*
 * Gson-mapped settings for a scanner menu entry: an id plus an optional icon and title.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class ScannerItemParams(
    @SerializedName("id") val id: Int
) {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null
}
