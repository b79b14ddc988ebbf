/*
 * Reports a collected AR target by POSTing its name as target_name to api/collect_ar. Retrofit
 * builds the call from Service, and the parsed CollectARResponse or an ApiError is passed to the
 * caller's Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import com.jalverel.helpontour.Models.CollectARResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class CollectARRequestImpl : CollectARRequest {

    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(targetName: String, completion: CollectARRequest.Completion) {
        networkService.buildService()
                .create(Service::class.java)
                .execute(mapOf("target_name" to targetName).toRequestBody())
                .execute({ completion.success(it) }, { completion.failure(it) })
    }

    interface Service {
        @POST("api/collect_ar")
        fun execute(@Body body: RequestBody): Call<CollectARResponse>
    }
}
