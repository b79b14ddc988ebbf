/*
 * Maps a stored card from JSON via Gson, keeping month and year as strings and reading cc_type
 * into type.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class CreditCard(@SerializedName("id") val id: Int) {
    @SerializedName("month")
    var month: String? = null
    @SerializedName("year")
    var year: String? = null
    @SerializedName("cc_type")
    var type: String? = null
    @SerializedName("last_digits")
    var lastDigits: String? = null
    @SerializedName("name")
    var name: String? = null
    /**
     * This address is a plain string, not an Address object.
     */
    @SerializedName("address")
    var address: String? = null
}
