/*
 * Deletes a user account by sending DELETE to api/users/{id} through a Retrofit service built from
 * NetworkService. The outcome goes to Completion as success or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

class DeleteAccountRequestImpl : DeleteAccountRequest {

    var networkService = NetworkService.getInstance()


    override fun execute(
        userId: Int,
        completion: DeleteAccountRequest.Completion
    ) {

        networkService.buildService()
            .create(Service::class.java)
            .execute(userId)
            .execute(
                onSuccess = { completion.success() },
                onFailure = { completion.failure(it) })
    }


    private interface Service {
        /**
         * userId fills the id path segment, so id 42 becomes api/users/42. The response body is
         * never read.
         */
        @DELETE("api/users/{id}")
        fun execute(@Path("id") id: Int): Call<ResponseBody>
    }
}
