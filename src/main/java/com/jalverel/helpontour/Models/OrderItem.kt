/*
 * Gson model of one order item; every field is nullable, so a missing key such as quantity leaves
 * it null.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class OrderItem {
    @SerializedName("id") var id: Int? = null
    @SerializedName("sku") var sku: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("price") var price: String? = null
    @SerializedName("quantity") var quantity: Int? = null
    @SerializedName("image_urls") var imageUrls: List<String>? = null
}
