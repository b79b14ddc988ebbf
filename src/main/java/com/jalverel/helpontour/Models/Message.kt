package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName
import java.util.Date

/*
Message model
*/

data class Message(@SerializedName("id") val id: Int)
{
    @SerializedName("author")
    var author: Author? = null

    @SerializedName("body")
    var body: String? = null

    /**
     * toUIModel drops any message whose sentAtDate is null.
     */
    @SerializedName("sent_at")
    var sentAtDate: Date? = null

    @SerializedName("urls_in_comment")
    var urlsInComment: List<MessageURL>? = null
}
