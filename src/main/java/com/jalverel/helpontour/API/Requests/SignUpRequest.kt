/*
 * Registers a user by POSTing to api/users. The user fields are collected into a map, optional
 * fields are added only when present, and the map is wrapped under a "user" key before the call.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import com.jalverel.helpontour.Models.User
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class SignUpRequest: SignUpRequestInterface {
    override fun execute(
            username: String,
            email: String,
            password: String,
            countryCode: String,
            postalCode: String,
            acceptedPromotionalTexts: Boolean?,
            acceptedPromotionalEmails: Boolean,
            phoneCountryCode: String?,
            phoneNumber: String?,
            completion: SignUpRequestInterface.Completion) {

        val service = networkService.buildService().create(SignUpService::class.java)
        // These six fields are sent on every request. The value type is Any, so booleans and
        // strings share one map.
        val userParams = mutableMapOf<String, Any>(
            "email" to email,
            "password" to password,
            "country_code" to countryCode,
            "username" to username,
            "postal_code" to postalCode,
            "accepted_promotional_emails" to acceptedPromotionalEmails
        )

        // A null value leaves the key out entirely rather than sending null. For example, false is
        // sent, but null is omitted.
        acceptedPromotionalTexts?.let {
            userParams["accepted_promotional_texts"] = it
        }

        // The phone fields are sent only as a pair. If only phoneNumber is given, neither key is
        // added.
        if (phoneCountryCode != null && phoneNumber != null) {
            userParams["phone_number_country_code"] = phoneCountryCode
            userParams["phone_number"] = phoneNumber
        }

        // Nests the fields one level down, as {"user": {"email": ..., ...}}.
        val params = mapOf("user" to userParams)

        service.execute(params.toRequestBody())
            .execute(onSuccess = { user ->
                completion.success(user)
            }, onFailure = {
                completion.failure(it)
            })
    }

    var networkService: NetworkService = NetworkService.getInstance()

    // Interface
    interface SignUpService {
        @POST("api/users")
        fun execute(@Body body: RequestBody): Call<User>
    }
}
