package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName
import java.util.Date

/*
Notification model
*/
data class Notification(
    @SerializedName("id") val id: Int,
    @SerializedName("title") var title: String? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("sent_at") var sentAt: Date? = null,
    @SerializedName("data") var data: Map<String, Any>? = null
)
