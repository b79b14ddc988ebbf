/*
 * Builds ChangeEmailViewModel from the injected repository and credentials store, leaving the
 * request at its default.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeEmail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository

class ChangeEmailViewModelFactory(
    private val userRepository: UserRepository,
    private val credentialsStore: CredentialsStore
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Whatever class is requested, a ChangeEmailViewModel is returned, so use this factory only
     * for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ChangeEmailViewModel(
            userRepository,
            credentialsStore
        ) as T
    }
}
