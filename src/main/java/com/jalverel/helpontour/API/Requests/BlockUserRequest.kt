/*
 * Declares how a user is blocked by id, with success or an ApiError reported through Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError

interface BlockUserRequest {
    fun blockUser(userId: Int,completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
