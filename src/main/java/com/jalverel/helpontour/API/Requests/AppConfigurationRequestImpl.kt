/*
 * Fetches the app configuration with a GET to api/app_configuration. Retrofit builds the call from
 * the private Service using the network service's builder, and the two lambdas route the outcome
 * to the caller's Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.app_confguration.AppConfiguration
import retrofit2.Call
import retrofit2.http.GET

class AppConfigurationRequestImpl: AppConfigurationRequest {

    /**
     * This field is mutable, so another NetworkService can be assigned before execute runs. Each
     * call reads it afresh.
     */
    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(completion: AppConfigurationRequest.Completion) {
        networkService.buildService()
                .create(Service::class.java)
                .retrieve()
                .execute({completion.success(it)},{completion.failure(it)})
    }

    private interface Service {
        @GET("api/app_configuration")
        fun retrieve(): Call<AppConfiguration>
    }
}
