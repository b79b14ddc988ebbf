/*
 * Contract for asking the server to resend a user's email verification code, then reporting
 * success or an ApiError.
 */
package com.jalverel.helpontour.API.Requests.verification

import com.jalverel.helpontour.API.ApiError

interface ResendEmailVerificationCodeRequest {
    fun execute(userId: Int, completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
