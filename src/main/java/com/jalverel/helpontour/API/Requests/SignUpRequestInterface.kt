/*
 * Contract for sign-up, where nullable parameters mark optional fields and the result is a
 * nullable User or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.User

interface SignUpRequestInterface {
    /**
     * A null acceptedPromotionalTexts, or either phone part being null, means that field is
     * omitted from the request.
     */
    fun execute(
        username: String,
        email: String,
        password: String,
        countryCode: String,
        postalCode: String,
        acceptedPromotionalTexts: Boolean?,
        acceptedPromotionalEmails: Boolean,
        phoneCountryCode: String?,
        phoneNumber: String?,
        completion: Completion
    )

    interface Completion {
        fun success(user: User?)
        fun failure(error: ApiError)
    }
}
