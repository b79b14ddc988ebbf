/*
 * Drives the change-email form. The field starts from the cached user's email, and screenConfig
 * supplies the screen's texts. performRequest sends the edited value and, on success, writes it
 * back into the repository. Server validation errors are mapped to the field through the "email"
 * key.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeEmail

import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.ChangeEmailRequest
import com.jalverel.helpontour.API.Requests.ChangeEmailRequestInterface
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldScreenConfig
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldViewModel
import com.jalverel.helpontour.R

class ChangeEmailViewModel(
    private val userRepository: UserRepository,
    private val credentialsStore: CredentialsStore,
    private val changeEmailRequest: ChangeEmailRequestInterface = ChangeEmailRequest()
) : UpdateUserFieldViewModel() {
    /**
     * Prefills the field before the first screen reads it.
     */
    init {
        resetState()
    }

    /**
     * A getter, so each read rebuilds the config from the current user and string resources.
     */
    override val screenConfig: UpdateUserFieldScreenConfig get() {
        val user = userRepository.user
        val email = user?.email

        return UpdateUserFieldScreenConfig(
            false,
            email,
            App.context.getString(R.string.profile_change_email_title),
            App.context.getString(R.string.profile_change_email_subtitle),
            App.context.getString(R.string.profile_change_email_input_hint),
            App.context.getString(R.string.profile_change_email_submit_button)
        )
    }

    override fun performRequest(success: () -> Unit, failure: (error: ApiError) -> Unit) {
        val user = userRepository.user

        // A request is sent only when a cached user and a non-null field value both exist.
        user?.let {
            val email = fieldValue
            if (email != null) {
                changeEmailRequest.execute(
                    it.id,
                    email,
                    object : ChangeEmailRequestInterface.Completion {
                        override fun success() {
                            // Re-reads the user when the response arrives and assigns it back, so
                            // the repository's setter sees the new email.
                            val updatedUser = userRepository.user
                            updatedUser?.email = email
                            userRepository.user = updatedUser

                            success()
                        }

                        override fun failure(error: ApiError) {
                            failure(error)
                        }
                    }
                )
            }
        }
    }

    /**
     * Only the "email" entry of the detailed error is shown at the field.
     */
    override fun getFieldError(error: ApiDetailedError): String? {
        return error.errorMessage.errorForKey("email")
    }

    /**
     * Also called from the fragment's onDestroy, which discards unsaved edits.
     */
    override fun resetState() {
        val user = userRepository.user
        fieldValue = user?.email
    }
}
