/*
 * Supplies ViewModelProvider with ProfileViewModel instances that share the given repository and
 * default request objects; the requested class is cast unchecked.
 */
package com.jalverel.helpontour.Modules.Profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.UserRepository

class ProfileViewModelFactory(private val userRepository: UserRepository) :
        ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ProfileViewModel(userRepository) as T
    }
}
