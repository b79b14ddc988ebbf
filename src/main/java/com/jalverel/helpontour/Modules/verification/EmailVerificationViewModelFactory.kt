package com.jalverel.helpontour.Modules.verification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.UserRepository

/**
 * Builds EmailVerificationViewModel with the given UserRepository for whatever class is requested,
 * so that the view model can receive its constructor argument.
 */
class EmailVerificationViewModelFactory(private val userRepository: UserRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return EmailVerificationViewModel(userRepository) as T
    }
}
