/*
 * Signs a user in and then loads their profile, reporting progress through one LiveData. signIn
 * sets the result to loading, runs the sign-in request, stores any returned tokens, and only then
 * runs the user-me request. Both requests send failures to onFailure, so success is posted only
 * after the profile request succeeds.
 */
package com.jalverel.helpontour.Modules.Signup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.API.Requests.SignInRequest
import com.jalverel.helpontour.API.Requests.SignInRequestInterface
import com.jalverel.helpontour.API.Requests.UserMeRequest
import com.jalverel.helpontour.API.Requests.UserMeRequestInterface
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Misc.ViewModelProcess
import com.jalverel.helpontour.Models.Tokens
import com.jalverel.helpontour.Models.User
import com.jalverel.helpontour.R
import okhttp3.Headers

/**
 * The two request objects default to the real implementations and can be replaced by passing other
 * interface implementations.
 */
class SignInViewModel(
    private val userRepository: UserRepository,
    private val credentialsStore: CredentialsStore,
    private val request: SignInRequestInterface = SignInRequest(),
    private val meRequest: UserMeRequestInterface = UserMeRequest()
) : ViewModel() {

    /**
     * Each signIn moves this to loading, then to success() with no payload or to error() with a
     * message string.
     */
    val result = MutableLiveData<ViewModelProcess<String>>()

    fun signIn(login: String, password: String) {
        result.value = ViewModelProcess.loading()

        request.execute(login, password, object : SignInRequestInterface.Completion {
            override fun success(tokens: Tokens?) {
                tokens?.let {
                    // Tokens are saved before the profile request starts; if tokens is null
                    // nothing is saved, but the profile request still runs.
                    credentialsStore.setTokens(tokens.accessToken, tokens.refreshToken)
                }

                meRequest.execute(object : UserMeRequestInterface.Completion {
                    override fun success(user: User?, headers: Headers) {
                        // A null user is still written to the repository, and success is still
                        // reported.
                        userRepository.user = user
                        result.value = ViewModelProcess.success()
                    }

                    override fun failure(error: ApiError) {
                        onFailure(error)
                    }
                })
            }

            override fun failure(error: ApiError) {
                onFailure(error)
            }
        })
    }

    private fun onFailure(error: ApiError) {
        // An unauthorized response shows a fixed localized wrong-credentials message instead of
        // the server's description; any other error passes its description through.
        if (error is ApiUnauthorizedError) {
            result.value = ViewModelProcess.error(App.context.getString(R.string.sign_in_wrong_email_or_password))
        } else {
            result.value = ViewModelProcess.error(error.description)
        }
    }
}
