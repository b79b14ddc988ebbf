/*
 * Gson model of one urls_in_comment entry: a url with start and length integers.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class PostCommentURL {
    @SerializedName("url") var url: String? = null
    @SerializedName("start") var start: Int? = null
    @SerializedName("length") var length: Int? = null
}
