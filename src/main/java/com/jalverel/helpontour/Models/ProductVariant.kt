/*
 * Gson model of a product variant with prices kept as strings and a private option list, which
 * only hasOptionValues and optionTitle read.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class ProductVariant(@SerializedName("id") val id: Int) {
    @SerializedName("name") var name: String? = null
    @SerializedName("sku") var sku: String? = null
    @SerializedName("is_master") var isMaster: Boolean? = null
    @SerializedName("price") var price: String? = null
    @SerializedName("display_price") var displayPrice: String? = null
    @SerializedName("images") var images: List<ProductImage>? = null
    /**
     * For optionTitle, options Red (type 2) and L (type 1) sort to "L Red"; an empty list gives ""
     * rather than name, and a null optionTypeId sorts first.
     */
    @SerializedName("option_values") private var optionValues: List<ProductVariantOption>? = null

    /**
     * False for both a missing list and an empty one.
     */
    val hasOptionValues: Boolean
        get() = optionValues?.isNotEmpty() ?: false

    // Option names ordered by option type and joined by spaces; the variant name when there are no options
    val optionTitle: String?
        get() = this.optionValues?.sortedBy { it.optionTypeId }?.fold("") { acc, item ->
            "${if (acc.isNotEmpty()) "$acc " else acc}${item.name ?: ""}"
        } ?: this.name

    private class ProductVariantOption(@SerializedName("id")val id: Int) {
        @SerializedName("name") var name: String? = null
        @SerializedName("option_type_id") var optionTypeId: Int? = null
    }
}
