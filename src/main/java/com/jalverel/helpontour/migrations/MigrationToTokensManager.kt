/*
 * Replaces a stored email and password with access and refresh tokens by signing in once with
 * them. After a successful sign-in or an unauthorized reply, migrate clears the saved email and
 * password and calls onComplete. Any other API error goes to onFailure and leaves the credentials
 * stored for a later try.
 */
package com.jalverel.helpontour.migrations

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.API.Requests.SignInRequest
import com.jalverel.helpontour.API.Requests.SignInRequestInterface
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Models.Tokens

class MigrationToTokensManager(private val credentialsStore: CredentialsStore) {

    /**
     * This checks only for null, while migrate also skips blank values. With blank values, migrate
     * calls onComplete without sending a request and without clearing them.
     */
    val migrationNeeded : Boolean
        get() = credentialsStore.email != null && credentialsStore.password != null

    fun migrate(onComplete: () -> Unit, onFailure: (ApiError) -> Unit) {
        var email = credentialsStore.email
        var password = credentialsStore.password

        if(!email.isNullOrBlank() && !password.isNullOrBlank()) {
            SignInRequest().execute(email, password, object: SignInRequestInterface.Completion {
                override fun success(tokens: Tokens?) {
                    tokens?.apply {
                        credentialsStore.setTokens(tokens.accessToken, tokens.refreshToken)
                    }
                    credentialsStore.clearEmailAndPassword()
                    onComplete()
                }

                override fun failure(error: ApiError) {
                    if(error !is ApiUnauthorizedError) {
                        onFailure(error)
                    }
                    else {
                        credentialsStore.clearEmailAndPassword()
                        onComplete()
                    }
                }
            })
        }
        else {
            onComplete()
        }
    }
}
