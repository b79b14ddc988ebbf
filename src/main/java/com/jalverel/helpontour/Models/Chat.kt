/*
 * Maps a chat from JSON via Gson: a required id, URLs for its messages and usernames, and a
 * nullable message count.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Chat(@SerializedName("id") val id: Int) {
    @SerializedName("messages_url")
    var messagesUrl: String? = null

    @SerializedName("usernames_url")
    var usernamesUrl: String? = null

    @SerializedName("messages_count")
    var messagesCount: Int? = null
}
