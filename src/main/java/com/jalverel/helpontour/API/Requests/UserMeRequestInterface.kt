/*
 * Contract for loading the current user; success delivers the response headers together with a
 * possibly null user.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.User
import okhttp3.Headers

interface UserMeRequestInterface {

    fun execute(completion: Completion)

    interface Completion {
        fun success(user: User?, headers: Headers)

        fun failure(error: ApiError)
    }
}
