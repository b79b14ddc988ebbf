/*
 * Marks a URL inside a message body by its start offset and length. Only the type "mention" makes
 * isMention true.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class MessageURL {

    @SerializedName("length")
    var length: Int? = null

    @SerializedName("start")
    var start: Int? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("url")
    var url: String? = null

    fun isMention(): Boolean = type == "mention"

}
