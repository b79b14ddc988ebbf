/*
 * Sends a PATCH of arbitrary user attributes for one user id, and reports the returned user or an
 * ApiError to the completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody

class UpdateUserRequest : UpdateUserRequestInterface {

    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(
        userId: Int,
        attributes: Map<String, Any?>,
        completion: UpdateUserRequestInterface.Completion
    ) {
        // Attributes are nested under a single user key, so name to A becomes user to (name to A)
        // before it is turned into a request body.
        networkService.buildService().create(UserUpdateService::class.java)
            .update(
                userId,
                mapOf("user" to attributes).toRequestBody(true)
            ).execute(
                onSuccess = { completion.success(it) },
                onFailure = { completion.failure(it) }
            )
    }
}
