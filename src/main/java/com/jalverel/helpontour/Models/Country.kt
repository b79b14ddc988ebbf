/*
 * Maps a country's id and nullable name from JSON via Gson.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Country(@SerializedName("id") val id: Int) {
    @SerializedName("name")
    var name: String? = null
}
