/*
 * Gson model of a product image; the JSON key product_url fills url.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class ProductImage(@SerializedName("id") val id: Int) {
    @SerializedName("product_url") var url: String? = null
}
