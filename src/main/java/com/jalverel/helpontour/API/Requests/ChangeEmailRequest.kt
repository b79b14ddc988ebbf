/*
 * Changes a user's email with a PATCH to api/users/{id}/email. The id fills the path and the new
 * address is sent nested under user.email. The ResponseBody in the reply is ignored, so the caller
 * gets a bare success or an ApiError.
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

class ChangeEmailRequest : ChangeEmailRequestInterface {

    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * The email is sent exactly as given, with no local check, so an empty or malformed address
     * still goes out in the request.
     */
    override fun execute(userId: Int, email: String, completion: ChangeEmailRequestInterface.Completion) {
        networkService.buildService()
                .create(ChangeEmailService::class.java)
                .execute(
                        userId,
                        mapOf(
                                "user" to mapOf(
                                        "email" to email
                                )
                        ).toRequestBody()
                )
                .execute({ completion.success() }, { completion.failure(it) })
    }

    interface ChangeEmailService {
        /**
         * For userId 42, the request path becomes api/users/42/email.
         */
        @PATCH("api/users/{id}/email")
        fun execute(@Path("id") id: Int, @Body body: RequestBody): Call<ResponseBody>
    }
}
