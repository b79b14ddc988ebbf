/*
 * Submits a verification code for a user by PATCHing it as a request body to the verify-email
 * endpoint, then passes the result to the completion; like the resend request, it builds its
 * Retrofit service on every call.
 */
package com.jalverel.helpontour.API.Requests.verification

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

class VerifyEmailWithCodeRequestImpl : VerifyEmailWithCodeRequest {
    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(userId: Int, code: String, completion: VerifyEmailWithCodeRequest.Completion) {
        // The code is sent as a one-key map under "code", which the toRequestBody extension turns
        // into the RequestBody.
        networkService.buildService()
            .create(Service::class.java)
            .execute(userId, mapOf("code" to code).toRequestBody())
            .execute({
                completion.success()
            }, {
                completion.failure(it)
            })
    }

    private interface Service {
        @PATCH("api/users/{id}/verify_email")
        fun execute(@Path("id") userId: Int, @Body body: RequestBody): Call<ResponseBody>
    }
}
