/*
 * Declares how a user's password is changed from the old one to a new one plus its confirmation,
 * reported through Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError

interface ChangePasswordRequestInterface {
    fun execute(userId: Int, old: String, password: String, confirmation: String, completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
