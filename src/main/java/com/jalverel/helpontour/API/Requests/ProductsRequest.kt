/*
 * Contract for loading the list of in-app purchase products, reporting through success or failure.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.IAPProduct

interface ProductsRequest {
    fun loadProducts(completion: Completion)

    interface Completion {
        fun success(products: Array<IAPProduct>?)
        fun failure(error: ApiError)
    }
}
