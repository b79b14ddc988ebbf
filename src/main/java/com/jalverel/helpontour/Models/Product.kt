/*
 * Gson model of a product: a master ProductVariant plus a variants list, both nullable, alongside
 * name and description strings.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Product(@SerializedName("id") val id: Int) {
    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("master") var master: ProductVariant? = null
    @SerializedName("variants") var variants: List<ProductVariant>? = null
}
