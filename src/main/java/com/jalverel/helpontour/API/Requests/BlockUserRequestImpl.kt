/*
 * Blocks a user by POSTing to api/blocks. The id is nested as block.blocked_user_id in a map that
 * toRequestBody turns into the request body. The Message in the reply is not passed on, so success
 * carries no data.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import com.jalverel.helpontour.Models.Message
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class BlockUserRequestImpl: BlockUserRequest {

    var networkService: NetworkService = NetworkService.getInstance()

    override fun blockUser(userId: Int, completion: BlockUserRequest.Completion) {
        networkService.buildService()
                .create(Service::class.java)
                .post(mapOf(
                        "block" to mapOf(
                                "blocked_user_id" to userId
                        )
                ).toRequestBody())
                .execute({completion.success()},{completion.failure(it)})
    }

    private interface Service {
        @POST("api/blocks")
        fun post(@Body body: RequestBody): Call<Message>
    }
}
