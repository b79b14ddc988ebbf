/*
 * Declares how a user's email address is changed, with the outcome reported through Completion's
 * success or failure.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError

interface ChangeEmailRequestInterface {
    fun execute(userId: Int, email: String, completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
