/*
 * Holds a cart repository and a product repository together for checkout.
 */
package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.Data.CartRepository
import com.jalverel.helpontour.Data.ProductRepository

class CheckoutDataProvider(val cartRepository: CartRepository,
                           val productsRepository: ProductRepository)
{
}
