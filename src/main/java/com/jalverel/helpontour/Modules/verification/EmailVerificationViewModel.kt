/*
 * Drives an email-verification screen by exposing LiveData for the prompt message, spinner,
 * general error, code-field error and submit-button state, and by sending the typed code or a
 * resend request for the repository's current user. Setting inputFieldValue recalculates the
 * button and clears any field error. verifyEmail posts the code, then refetches the user before
 * calling onSuccess. The view model registers with UserRepository at construction, so the prompt
 * message follows user updates, and reset puts the screen into its starting state.
 */
package com.jalverel.helpontour.Modules.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UserMeRequest
import com.jalverel.helpontour.API.Requests.UserMeRequestInterface
import com.jalverel.helpontour.API.Requests.verification.ResendEmailVerificationCodeRequest
import com.jalverel.helpontour.API.Requests.verification.ResendEmailVerificationCodeRequestImpl
import com.jalverel.helpontour.API.Requests.verification.VerifyEmailWithCodeRequest
import com.jalverel.helpontour.API.Requests.verification.VerifyEmailWithCodeRequestImpl
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.User
import java.util.Observable
import java.util.Observer
import kotlin.properties.Delegates
import okhttp3.Headers

class EmailVerificationViewModel(
    private val userRepository: UserRepository,
    private val verifyEmailRequest: VerifyEmailWithCodeRequest = VerifyEmailWithCodeRequestImpl(),
    private val resendVerificationCodeRequest: ResendEmailVerificationCodeRequest = ResendEmailVerificationCodeRequestImpl(),
    private val userMeRequest: UserMeRequestInterface = UserMeRequest()
): ViewModel(), Observer {

    private val _message = MutableLiveData<String>()
    val message: LiveData<String> = _message

    private val _isActivityIndicatorVisible = MutableLiveData<Boolean>()
    fun isActivityIndicatorVisible(): LiveData<Boolean> = _isActivityIndicatorVisible

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _inputFieldError = MutableLiveData<String?>()
    val inputFieldError: LiveData<String?> = _inputFieldError

    private val _submitButtonEnabled = MutableLiveData<Boolean>()
    val submitButtonEnabled: LiveData<Boolean> = _submitButtonEnabled

    /**
     * Assigning the same value again does nothing, so the button and field error are only
     * recalculated on real changes.
     */
    var inputFieldValue: String? by Delegates.observable<String?>(null) { prop, oldValue, newValue ->
        if (newValue != oldValue) {
            inputFieldValueChanged()
        }
    }

    init {
        userRepository.addObserver(this)
    }

    fun reset() {
        inputFieldValue = ""
        // Called directly because the delegate skips its callback when the value was already
        // empty.
        inputFieldValueChanged()
        updateMessage()
        _isActivityIndicatorVisible.value = false
        _error.value = null
        _inputFieldError.value = null
        _submitButtonEnabled.value = false
    }

    fun resendCode() {
        val user = userRepository.user
        // Without a user nothing happens: no spinner, no request and no error.
        user?.let { safeUser ->
            _isActivityIndicatorVisible.value = true
            resendVerificationCodeRequest.execute(safeUser.id, object : ResendEmailVerificationCodeRequest.Completion {
                override fun success() {
                    _isActivityIndicatorVisible.value = false
                }

                override fun failure(error: ApiError) {
                    _isActivityIndicatorVisible.value = false
                    _error.value = error.description
                }
            })
        }
    }

    fun verifyEmail(
        onSuccess: () -> Unit
    ) {
        val user = userRepository.user
        // Nothing is sent when there is no user or the code is null; an empty string is still
        // sent.
        user?.let {safeUser ->
            inputFieldValue?.let { code ->
                _isActivityIndicatorVisible.value = true
                verifyEmailRequest.execute(safeUser.id, code, object : VerifyEmailWithCodeRequest.Completion {
                    override fun success() {
                        // Refresh the user; verification already succeeded, so onSuccess runs either way
                        userMeRequest.execute(object : UserMeRequestInterface.Completion {
                            override fun success(user: User?, headers: Headers) {
                                // The refreshed user replaces the repository's user, even when the
                                // response holds null.
                                userRepository.user = user
                                _isActivityIndicatorVisible.value = false
                                onSuccess()
                            }

                            override fun failure(error: ApiError) {
                                _isActivityIndicatorVisible.value = false
                                onSuccess()
                            }

                        })
                    }

                    override fun failure(error: ApiError) {
                        _isActivityIndicatorVisible.value = false
                        // Errors for the "code" field are shown on the input, all others as a general error
                        if (error is ApiDetailedError) {
                            val codeError = error.errorMessage.errorForKey("code")
                            if (codeError != null) {
                                // The general error is left unchanged in this branch.
                                _inputFieldError.value = codeError
                            } else {
                                _error.value = error.description
                            }
                        } else {
                            _error.value = error.description
                        }

                    }

                })
            }
        }
    }

    fun dismissError() {
        // Only the general error is cleared; a code-field error stays until the input changes.
        _error.value = null
    }

    private fun updateMessage() {
        // Falls back to the literal "your email" when there is no user or its email is null.
        val emailText = userRepository.user?.email ?: "your email"
        _message.value = "Enter the confirmation code we sent to $emailText."
    }

    fun inputFieldValueChanged() {
        // For example, null or "" disables submit, while "123456" enables it.
        _submitButtonEnabled.value = inputFieldValue?.isNotEmpty() == true
        // Any edit clears a previous code error shown under the input.
        if (inputFieldError.value != null) {
            _inputFieldError.value = null
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Only DidUpdateNotification triggers work; other arguments, including null, are ignored.
        when(arg) {
            is UserRepository.DidUpdateNotification -> {
                updateMessage()
            }
        }
    }

}
