/*
 * Signs in with either a single access token or a login and password, and both paths share one
 * POST to api/token.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody

class SignInRequest: SignInRequestInterface {
    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * Sends the token under the "shawn_token" key.
     */
    override fun execute(shawnAccessToken: String, completion: SignInRequestInterface.Completion) {
        execute(mapOf(
                "shawn_token" to shawnAccessToken
            ), completion
        )
    }

    /**
     * The interface names the first parameter email, but its value is sent under the "login" key.
     */
    override fun execute(login: String, password: String, completion: SignInRequestInterface.Completion) {
        execute(mapOf(
                "login" to login,
                "password" to password
            ), completion
        )
    }

    /**
     * Builds a fresh service on each call and converts the map into the request body. The decoded
     * Tokens, which may be null, or the ApiError go to the completion.
     */
    private fun execute(params: Map<String, String>, completion: SignInRequestInterface.Completion) {
        networkService.buildService()
            .create(SignInService::class.java)
            .signIn(params.toRequestBody())
            .execute(onSuccess = { tokens ->
                completion.success(tokens)
            }, onFailure = {
                completion.failure(it)
            })
    }
}
