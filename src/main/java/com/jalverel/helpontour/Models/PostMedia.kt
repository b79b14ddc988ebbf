/*
 * Gson model of a media entry; data-class equality uses only imageUrl, and isVideoPost is false
 * for a null or blank videoUrl.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

data class PostMedia (
    @SerializedName("image_url") var imageUrl: String? = null) {

    @SerializedName("video_url") var videoUrl :String? = null
    @SerializedName("image_width") var imageWidth: Int? = null
    @SerializedName("image_height") var imageHeight: Int? = null

    val isVideoPost: Boolean
        get() = videoUrl?.isNotBlank() ?: false
}
