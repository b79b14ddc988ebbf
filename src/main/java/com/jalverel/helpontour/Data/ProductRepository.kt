/*
 * Keeps a replaceable in-memory product list; lookup by id returns the first match, or null when
 * none has that id.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Product

class ProductRepository {
    var products: List<Product> = listOf()

    fun productWithId(id: Int): Product? {
        return products.firstOrNull { it.id == id }
    }
}
