/*
 * Derives a product's images and price text from its variants. A linear scan finds the lowest- and
 * highest-priced variants, and the master variant is used when there are no variants. The range
 * string then compares the prices of those two variants.
 */
package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.Models.Product
import com.jalverel.helpontour.Models.ProductVariant

val Product.imageUrls: List<String>?
    get() {
        return master?.imageUrls
    }

val Product.productPriceRange: String?
    get() {
        val lowestPriceVariant =  variantWithLowestPrice
        val highestPriceVariant =  variantWithHighestPrice
        // Raw prices are compared, not display strings; if both lookups return null, the prices
        // count as equal and the result is an empty string.
        return if (lowestPriceVariant?.price != highestPriceVariant?.price) {
            (lowestPriceVariant?.displayPrice ?: "") + " - " +
            (highestPriceVariant?.displayPrice ?: "")
        } else {
            lowestPriceVariant?.displayPrice ?: ""
        }
    }

val Product.variantWithLowestPrice: ProductVariant?
    get() {
        var variantWithLowestPrice: ProductVariant? = null
        val variants = this.variants
        if (variants != null && variants.size > 0) {
            for (variant in variants) {
                // A null price counts as 0, and the strict comparison keeps the first variant on
                // ties, e.g. prices 5, 3, 3 pick the second variant.
                if (variantWithLowestPrice == null || (variant.price?.toFloat() ?: 0.0f) < (variantWithLowestPrice.price?.toFloat()
                        ?: 0.0f)
                ) {
                    variantWithLowestPrice = variant
                }
            }
        } else {
            variantWithLowestPrice = master
        }
        return variantWithLowestPrice
    }

val Product.variantWithHighestPrice: ProductVariant?
    get() {
        var variantWithHighestPrice: ProductVariant? = null
        val variants = this.variants
        if (variants != null && variants.size > 0) {
            for (variant in variants) {
                // Same scan with >, so prices 5, 9, 9 also pick the second variant.
                if (variantWithHighestPrice == null || (variant.price?.toFloat() ?: 0.0f) > (variantWithHighestPrice.price?.toFloat()
                        ?: 0.0f)
                ) {
                    variantWithHighestPrice = variant
                }
            }
        } else {
            variantWithHighestPrice = master
        }
        return variantWithHighestPrice
    }
