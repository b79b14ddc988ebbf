/*
 * Contract for submitting a user's email verification code, then reporting success or an ApiError
 * to the completion.
 */
package com.jalverel.helpontour.API.Requests.verification

import com.jalverel.helpontour.API.ApiError

interface VerifyEmailWithCodeRequest {
    fun execute(userId: Int, code: String, completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
