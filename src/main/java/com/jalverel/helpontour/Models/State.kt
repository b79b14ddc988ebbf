/*
 * Gson model pairing a constructor id with a nullable name.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class State(@SerializedName("id") val id: Int) {
    @SerializedName("name") var name: String? = null
}
