/*
 * Unregisters a user's push token by sending a DELETE with a JSON body to that user's push_tokens
 * endpoint, via a Retrofit service from NetworkService. execute also takes an authorization token,
 * which becomes a request header, and reports the outcome through Completion.
 */
package com.jalverel.helpontour.API.Requests.PushToken

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Path

class RemovePushTokenRequest(
        private val userId: Int,
        private val token: String,
        private val networkService: NetworkService = NetworkService.getInstance()) {

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }

    fun execute(authorizationToken: String, completion: Completion) {
        val service = networkService.buildService().create(RemovePushTokenService::class.java)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(mapOf(
                "push_token" to mapOf(
                        "token" to token)
        )))
        val headers = mapOf(NetworkService.buildAuthorizationHeader(authorizationToken))
        service.retrieve(headers, userId, body).execute({
            completion.success()
        }, {
            completion.failure(it)
        })
    }

    interface RemovePushTokenService {
        @HTTP(method = "DELETE", path = "/api/users/{user_id}/push_tokens", hasBody = true)
        fun retrieve(@HeaderMap authorizationHeader: Map<String, String>, @Path("user_id") userId: Int, @Body body: RequestBody): Call<Any>
    }

}
