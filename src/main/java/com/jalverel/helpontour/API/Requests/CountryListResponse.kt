/*
 * Gson target for a response body whose countries key holds a nullable country list.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.Models.Country
import com.google.gson.annotations.SerializedName

class CountryListResponse {
    @SerializedName("countries")
    var countries: List<Country>? = null
}
