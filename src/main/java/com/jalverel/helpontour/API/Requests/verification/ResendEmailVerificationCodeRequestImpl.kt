/*
 * Sends a bodiless PATCH to the user's code-generation endpoint through a Retrofit service built
 * from the shared NetworkService, then passes the outcome to the completion.
 */
package com.jalverel.helpontour.API.Requests.verification

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.PATCH
import retrofit2.http.Path

class ResendEmailVerificationCodeRequestImpl : ResendEmailVerificationCodeRequest {
    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(userId: Int, completion: ResendEmailVerificationCodeRequest.Completion) {
        // A new Retrofit service is created on every call, and the response body is never read
        // here.
        networkService.buildService()
            .create(Service::class.java)
            .execute(userId)
            .execute({
                completion.success()
            }, {
                completion.failure(it)
            })
    }

    private interface Service {
        @PATCH("api/users/{id}/generate_email_verification_code")
        fun execute(@Path("id") userId: Int): Call<ResponseBody>
    }
}
