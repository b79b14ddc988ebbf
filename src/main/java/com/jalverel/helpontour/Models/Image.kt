/*
 * Holds an image URL, pixel size and content type read from JSON. Each field stays null when its
 * key is absent.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

/*
Image model
*/

class Image(@SerializedName("image_url") var imageUrl: String? = null)
{
    @SerializedName("image_width")
    var imageWidth: Int? = null

    @SerializedName("image_height")
    var imageHeight: Int? = null

    @SerializedName("content_type")
    var contentType: String? = null
}
