/*
 * Maps an id plus two nullable data URLs from JSON via Gson; each URL stays null when its key is
 * absent.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class ArtistSettings(@SerializedName("id") val id: Int) {

    @SerializedName("store_subscriptions_data_url")
    var storeSubscriptionsDataUrl: String? = null
    @SerializedName("store_products_data_url")
    var storeProductsDataUrl: String? = null
}
