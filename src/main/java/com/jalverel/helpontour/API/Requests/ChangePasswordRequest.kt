/*
 * Changes a user's password with a PATCH to api/users/{id}/password. The old password, the new
 * password and its confirmation are sent nested under user, built as a map and turned into a
 * request body. The reply body is dropped, so success carries nothing.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

class ChangePasswordRequest : ChangePasswordRequestInterface {
    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * The new password is named new here but password in the interface. Callers that use named
     * arguments must use the name from the type they call through. The confirmation is not
     * compared with new locally, and all three strings are sent as given.
     */
    override fun execute(
        userId: Int,
        old: String,
        new: String,
        confirmation: String,
        completion: ChangePasswordRequestInterface.Completion
    ) {
        networkService.buildService()
            .create(ChangePasswordService::class.java)
            .execute(
                userId, mapOf(
                    "user" to mapOf(
                        "old_password" to old,
                        "password" to new,
                        "password_confirmation" to confirmation
                    )
                ).toRequestBody()
            )
            .execute({ completion.success() }, { completion.failure(it) })
    }

    interface ChangePasswordService {
        @PATCH("api/users/{id}/password")
        fun execute(@Path("id") id: Int, @Body body: RequestBody): Call<ResponseBody>
    }
}
