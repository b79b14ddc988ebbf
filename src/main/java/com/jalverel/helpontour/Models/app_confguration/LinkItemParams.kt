/*
 * Gson-mapped settings for a link menu entry: its id, icon, target URL, title and a flag for
 * opening the link in an external browser.
 */
package com.jalverel.helpontour.Models.app_confguration

import com.google.gson.annotations.SerializedName

class LinkItemParams(
        @SerializedName("id") val id: Int
) {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("external_browser")
    var externalBrowser: Boolean? = null
}
