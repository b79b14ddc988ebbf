/*
 * Gson target for an error reply; errorDescription prefers error_message, then error, and is null
 * when both are missing.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class ErrorMessage {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("error")
    var error: String? = null

    @SerializedName("error_message")
    var errorMessage: String? = null

    val errorDescription: String?
        get() = errorMessage ?: error
}
