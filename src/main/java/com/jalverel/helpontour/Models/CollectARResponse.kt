/*
 * Gson target for a response carrying only an optional message string.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class CollectARResponse {
    @SerializedName("message")
    var message: String? = null
}
