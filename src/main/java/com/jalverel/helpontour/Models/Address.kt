/*
 * Maps one address from JSON through Gson; only id is a constructor value, and every other field
 * stays null when its key is missing.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Address(@SerializedName("id") val id: Int) {
    @SerializedName("firstname")
    var firstname: String? = null
    @SerializedName("lastname")
    var lastname: String? = null
    @SerializedName("address1")
    var address1: String? = null
    @SerializedName("address2")
    var address2: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("zipcode")
    var zipcode: String? = null
    @SerializedName("phone")
    var phone: String? = null
    /**
     * The ids and the nested objects for country and state map separately, so either one may be
     * null on its own.
     */
    @SerializedName("country_id")
    var countryId: Int? = null
    @SerializedName("state_id")
    var stateId: Int? = null
    @SerializedName("state")
    var state: State? = null
    @SerializedName("country")
    var country: Country? = null
}
