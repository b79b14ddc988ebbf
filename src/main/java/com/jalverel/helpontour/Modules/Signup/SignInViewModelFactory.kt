/*
 * Builds SignInViewModel from the shared user repository and credentials store, leaving its
 * request objects at their defaults.
 */
package com.jalverel.helpontour.Modules.Signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository

class SignInViewModelFactory constructor(
    private val userRepository : UserRepository,
    private val credentialsStore: CredentialsStore

) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so this factory is only valid for requesting
        // SignInViewModel.
        return SignInViewModel(userRepository, credentialsStore) as T
    }
}
