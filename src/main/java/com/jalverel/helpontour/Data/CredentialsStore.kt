/*
 * Reads and writes sign-in credentials through the injected preferences repository and broadcasts
 * sign-in and sign-out transitions to Observable observers. Signed in means both the token and the
 * refresh token are non-blank. setTokens notifies only on a change from signed out to signed in.
 * reset notifies before it clears, so observers still see the old tokens.
 */
package com.jalverel.helpontour.Data

import java.util.Observable

class CredentialsStore(private val preferencesRepository: PreferencesRepositoryInterface) : Observable() {

    val token: String?
        get() = preferencesRepository.token

    val refreshToken: String?
        get() = preferencesRepository.refreshToken

    @Deprecated(message = "use tokens instead")
    val email: String?
        get() = preferencesRepository.email

    @Deprecated(message = "use tokens instead")
    val password: String?
        get() = preferencesRepository.password

    fun setTokens(token: String, refreshToken: String) {
        // Captured before the writes, so refreshing tokens while already signed in sends no
        // DidSignInNotification.
        val transitioningToSignedIn = !isSignedIn()

        preferencesRepository.token = token
        preferencesRepository.refreshToken = refreshToken

        if (transitioningToSignedIn) {
            setChanged()
            notifyObservers(DidSignInNotification())
            clearChanged()
        }
    }

    /**
     * A null, empty or whitespace-only value in either token counts as signed out.
     */
    fun isSignedIn(): Boolean =
        !((token.isNullOrBlank() || refreshToken.isNullOrBlank()))

    fun reset() {
        if (isSignedIn()) {
            setChanged()
            notifyObservers(WillSignOutNotification())
            clearChanged()
        }
        preferencesRepository.token = null
        preferencesRepository.refreshToken = null
    }

    fun clearEmailAndPassword() {
        preferencesRepository.email = null
        preferencesRepository.password = null
    }

    /**
     * Clears the tokens like reset but sends no WillSignOutNotification.
     */
    fun resetBeforeTest() {
        preferencesRepository.token = null
        preferencesRepository.refreshToken = null
    }

    class DidSignInNotification
    class WillSignOutNotification
}
