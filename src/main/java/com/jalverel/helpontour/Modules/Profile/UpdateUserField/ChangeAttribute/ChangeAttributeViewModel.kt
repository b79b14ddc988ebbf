/*
 * Updates one user attribute on the server. performRequest sends a one-entry map of attribute name
 * to the typed value for the current user's id. On success it stores the returned user in the
 * repository and then calls the caller's success callback. getFieldError takes the server's
 * message for this attribute, and resetState sets the value to an empty string, which also happens
 * at construction.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeAttribute

import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UpdateUserRequest
import com.jalverel.helpontour.API.Requests.UpdateUserRequestInterface
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.User
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldScreenConfig
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldViewModel

class ChangeAttributeViewModel(
    private val attributeName: String,
    override val screenConfig: UpdateUserFieldScreenConfig,
    private val userRepository: UserRepository,
    private val request: UpdateUserRequestInterface =
        UpdateUserRequest()
) : UpdateUserFieldViewModel() {

    init {
        resetState()
    }

    override fun performRequest(success: () -> Unit, failure: (ApiError) -> Unit) {
        // If there is no current user or fieldValue is null, no request is sent and neither
        // callback runs.
        userRepository.user?.let { user ->
            fieldValue?.let { value ->
                request.execute(
                    user.id,
                    mapOf(attributeName to value),
                    object : UpdateUserRequestInterface.Completion {
                        override fun success(user: User?) {
                            // The repository is updated before success runs, so the caller sees
                            // the new user.
                            userRepository.user = user
                            success.invoke()
                        }

                        override fun failure(error: ApiError) {
                            failure.invoke(error)
                        }
                    }
                )
            }
        }
    }

    /**
     * Only the error for this attribute's key is used; errors for other keys are ignored.
     */
    override fun getFieldError(error: ApiDetailedError): String? =
        error.errorMessage.errorForKey(attributeName)

    override fun resetState() {
        fieldValue = ""
    }
}
