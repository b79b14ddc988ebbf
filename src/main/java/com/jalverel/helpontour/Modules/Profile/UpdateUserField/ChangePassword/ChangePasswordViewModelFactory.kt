/*
 * Builds a ChangePasswordViewModel from the given repository and credentials store for
 * ViewModelProvider, leaving the request at its default.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangePassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository

class ChangePasswordViewModelFactory(
    private val userRepository: UserRepository,
    private val credentialsStore: CredentialsStore
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The cast is unchecked, because this factory returns a ChangePasswordViewModel for
        // whatever class is requested.
        @Suppress("UNCHECKED_CAST")
        return ChangePasswordViewModel(
            userRepository,
            credentialsStore
        ) as T
    }
}
