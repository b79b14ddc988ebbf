/*
 * Contract for updating a user's attributes; success may carry a null user, failure carries an
 * ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.User

interface UpdateUserRequestInterface {

    fun execute(userId: Int, attributes: Map<String, Any?>, completion: Completion)

    interface Completion {
        fun success(user: User?)

        fun failure(error: ApiError)
    }
}
