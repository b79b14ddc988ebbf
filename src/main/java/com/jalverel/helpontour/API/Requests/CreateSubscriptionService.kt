/*
 * Retrofit endpoint that posts a prebuilt request body to api/subscriptions and returns the raw
 * response body.
 */
package com.jalverel.helpontour.API.Requests

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CreateSubscriptionService {
    @POST("api/subscriptions")
    fun retrieve(@Body body: RequestBody): Call<ResponseBody>
}
