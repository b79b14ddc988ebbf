/*
 * Registers a push token for a user by POSTing a JSON body to that user's push_tokens endpoint
 * through a Retrofit service built from NetworkService. The caller constructs the request with a
 * user id and token, then calls execute; the outcome is reported only through Completion.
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
import retrofit2.http.POST
import retrofit2.http.Path

class AddPushTokenRequest(
        private val userId: Int,
        private val token: String,
        private val networkService: NetworkService = NetworkService.getInstance()) {

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }

    fun execute(completion: Completion) {
        val service = networkService.buildService().create(AddPushTokenService::class.java)
        // The token type is fixed, so the body is always
        // {"push_token":{"token":<token>,"token_type":"fcm-android"}}.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(mapOf(
                "push_token" to mapOf(
                        "token" to token,
                        "token_type" to "fcm-android"
                )
        )))

        // The response body is never read; callers learn only success or an ApiError.
        service.retrieve(userId, body).execute({
            completion.success()
        }, {
            completion.failure(it)
        })
    }

    interface AddPushTokenService {
        @POST("api/users/{user_id}/push_tokens")
        fun retrieve(@Path("user_id") userId: Int, @Body body: RequestBody): Call<Any>
    }

}
