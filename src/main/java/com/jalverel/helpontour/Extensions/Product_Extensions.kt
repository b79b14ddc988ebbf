package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.Models.Product
import com.jalverel.helpontour.Models.ProductVariant

val Product.imageUrls: List<String>?
    get() {
        return master?.imageUrls
    }

/**
 * Shows "low - high" when the two prices differ, else one price; a missing display price becomes
 * an empty string.
 */
val Product.productPriceRange: String?
    get() {
        val lowestprice =  variantWithLowestprice
        val highestprice =  variantWithHighestprice
        // Compares the raw price values, not the formatted display prices.
        return if (lowestprice?.price != highestprice?.price) {
            (lowestprice?.displayPrice ?: "") + " - " +
            (highestprice?.displayPrice ?: "")
        } else {
            lowestprice?.displayPrice ?: ""
        }
    }

/**
 * A null price counts as 0, so an unpriced variant wins as lowest. On ties the first variant is
 * kept. With no variants, this falls back to master.
 */
val Product.variantWithLowestprice: ProductVariant?
    get() {
        var variantWithLowestprice: ProductVariant? = null
        val variants = this.variants
        if (variants != null && variants.size > 0) {
            for (variant in variants) {
                if (variantWithLowestprice == null || (variant.price?.toFloat() ?: 0.0f) < (variantWithLowestprice.price?.toFloat()
                        ?: 0.0f)
                ) {
                    variantWithLowestprice = variant
                }
            }
        } else {
            variantWithLowestprice = master
        }
        return variantWithLowestprice
    }

val Product.variantWithHighestprice: ProductVariant?
    get() {
        var variantWithHighestprice: ProductVariant? = null
        val variants = this.variants
        if (variants != null && variants.size > 0) {
            for (variant in variants) {
                // Strict comparison, so on ties the first variant is kept. A null price counts as
                // 0.
                if (variantWithHighestprice == null || (variant.price?.toFloat() ?: 0.0f) > (variantWithHighestprice.price?.toFloat()
                        ?: 0.0f)
                ) {
                    variantWithHighestprice = variant
                }
            }
        } else {
            variantWithHighestprice = master
        }
        return variantWithHighestprice
    }
