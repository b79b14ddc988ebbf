/*
 * Loads the current user from api/users/me. It uses executeWithHeaders rather than execute, so the
 * response headers reach the completion together with the possibly null user.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.executeWithHeaders

class UserMeRequest(val networkService: NetworkService = NetworkService.getInstance()) : UserMeRequestInterface {

    override fun execute(completion: UserMeRequestInterface.Completion) {

        networkService
            .buildService()
            .create(UserMeService::class.java)
            .load()
            .executeWithHeaders(
                onSuccess = { body, headers -> completion.success(body, headers) },
                onFailure = { completion.failure(it) }
            )

    }
}
