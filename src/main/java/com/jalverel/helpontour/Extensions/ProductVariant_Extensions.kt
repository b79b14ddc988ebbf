/*
 * Collects a variant's non-null image URLs and rewrites localhost; missing images give an empty
 * list, never null.
 */
package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.Models.ProductVariant

val ProductVariant.imageUrls: List<String>?
    get() {
        return (images?.mapNotNull { variantImage -> variantImage.url } ?: listOf())
            .map { url -> url.replace("localhost", "10.0.2.2") } // localhost as seen from the emulator
    }
