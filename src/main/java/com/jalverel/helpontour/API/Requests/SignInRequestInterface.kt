/*
 * Contract for the two sign-in variants, both reporting nullable Tokens or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Tokens

interface SignInRequestInterface {
    interface Completion {
        fun success(tokens: Tokens?)
        fun failure(error: ApiError)
    }

    /**
     * The implementation sends email under the "login" key.
     */
    fun execute(email: String, password: String, completion: Completion)
    fun execute(shawnAccessToken: String, completion: Completion)
}
