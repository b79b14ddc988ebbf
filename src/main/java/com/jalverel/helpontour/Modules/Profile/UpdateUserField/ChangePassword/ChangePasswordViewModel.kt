/*
 * Holds the state of a change-password form and sends it to the server. Assigning old, new or
 * confirmation runs valuesChanged, which enables submit when all three are non-blank and new
 * equals confirmation, and clears the field errors. submit sends the current user's id and the
 * three values through the request object. Its completion callbacks stop loading and re-enable
 * submit, then either clear the field errors and call onSuccess, or spread the API error into base
 * and per-field messages.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.ChangePasswordRequest
import com.jalverel.helpontour.API.Requests.ChangePasswordRequestInterface
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository

import kotlin.properties.Delegates.observable

class ChangePasswordViewModel(
    private val userRepository: UserRepository,
    private val credentialsStore: CredentialsStore,
    private val changePasswordRequest: ChangePasswordRequestInterface = ChangePasswordRequest()
) : ViewModel() {


    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()
    private val _submitEnabled: MutableLiveData<Boolean> = MutableLiveData()
    private val _oldError: MutableLiveData<String> = MutableLiveData()
    private val _newError: MutableLiveData<String> = MutableLiveData()
    private val _confirmationError: MutableLiveData<String> = MutableLiveData()
    private val _baseError: MutableLiveData<String> = MutableLiveData()

    val isLoading: LiveData<Boolean>?
        get() = _isLoading
    val submitEnabled: LiveData<Boolean>?
        get() = _submitEnabled
    val oldError: LiveData<String>?
        get() = _oldError
    val newError: LiveData<String>?
        get() = _newError
    val confirmationError: LiveData<String>?
        get() = _confirmationError
    val baseError: LiveData<String>?
        get() = _baseError

    /**
     * The observer runs on every assignment, even of an equal value, so each edit re-checks the
     * form and clears earlier server field errors.
     */
    var old: String? by observable<String?>(null) { _, _, _ ->
        valuesChanged()
    }

    var new: String? by observable<String?>(null) { _, _, _ ->
        valuesChanged()
    }

    var confirmation: String? by observable<String?>(null) { _, _, _ ->
        valuesChanged()
    }

    init {
        // Submit starts disabled, because every field begins as null.
        _submitEnabled.value = false
    }

    fun dismissBaseError() {
        // Only the base error is cleared; field errors stay until the next edit or a successful
        // submit.
        _baseError.value = null
    }

    fun submit(onSuccess: () -> Unit = {}) {
        val user = userRepository.user
        // If the user or any field is null, nothing happens and no callback fires; blank strings
        // still pass, and submitEnabled is not checked here.
        if (
            user != null &&
            old != null &&
            new != null &&
            confirmation != null
        ) {

            _isLoading.value = true
            // Keeps submit disabled while the request runs, so a second tap cannot start another
            // request.
            _submitEnabled.value = false

            changePasswordRequest.execute(
                user.id,
                old as String,
                new as String,
                confirmation as String,
                object : ChangePasswordRequestInterface.Completion {
                    override fun success() {
                        _isLoading.value = false
                        _submitEnabled.value = true
                        resetErrors()
                        onSuccess()
                    }

                    override fun failure(error: ApiError) {
                        _isLoading.value = false
                        _submitEnabled.value = true
                        handleError(error)
                    }
                }
            )
        }
    }

    private fun resetErrors() {
        _oldError.value = null
        _newError.value = null
        _confirmationError.value = null
    }

    internal fun valuesChanged() {

        val areFieldsFilled =
            old.isNullOrBlank().not() &&
            new.isNullOrBlank().not() &&
            confirmation.isNullOrBlank().not()

        // For example, new "abc" with confirmation "abd" gives false; two nulls give true, but
        // areFieldsFilled is then false.
        val arePasswordsMatching = new == confirmation

        _submitEnabled.value = areFieldsFilled && arePasswordsMatching

        resetErrors()
    }

    private fun handleError(error: ApiError) {
        // A detailed error fills the base message and reads the server keys old_password, password
        // and password_confirmation into the matching fields; any other error only sets the base
        // message from its description.
        if (error is ApiDetailedError) {
            _baseError.value = error.errorMessage.baseError
            _oldError.value = error.errorMessage.errorForKey("old_password")
            _newError.value = error.errorMessage.errorForKey("password")
            _confirmationError.value = error.errorMessage.errorForKey("password_confirmation")
        } else {
            _baseError.value = error.description
        }
    }
}
