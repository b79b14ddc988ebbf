/*
 * Loads the product list with a GET on api/products and forwards the result or error to the
 * completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.IAPProduct
import retrofit2.Call
import retrofit2.http.GET

class ProductsRequestImpl: ProductsRequest {
    override fun loadProducts(completion: ProductsRequest.Completion) {
        // The first execute() is the service method that builds the Call; the second is the
        // callback extension that runs it.
        networkService.buildService()
                .create(Service::class.java)
                .execute()
                .execute( { products ->
                    completion.success(products)
                }, {
                    completion.failure(it)
                })
    }

    /**
     * Read on each load, so a replacement assigned beforehand takes effect.
     */
    var networkService: NetworkService = NetworkService.getInstance()

    // Interface
    private interface Service {
        @GET("api/products")
        fun execute(): Call<Array<IAPProduct>>
    }
}
