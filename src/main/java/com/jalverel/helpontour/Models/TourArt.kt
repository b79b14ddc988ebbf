/*
 * Gson model for tour artwork: image URL and dimensions, null when missing.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class TourArt {
    @SerializedName("image_height")
    var height: Int? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("image_width")
    var width: Int? = null
}
