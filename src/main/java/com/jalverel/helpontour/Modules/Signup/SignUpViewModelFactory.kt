/*
 * Hands SignUpViewModel its four dependencies through the ViewModelProvider factory hook, in
 * constructor order: user repository, app configuration, region info, credentials store.
 */
package com.jalverel.helpontour.Modules.Signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.AppConfigurationRepository
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Misc.RegionInfoProvider

class SignUpViewModelFactory(
    private val userRepository: UserRepository,
    private val appConfigurationRepository: AppConfigurationRepository,
    private val regionInfoProvider: RegionInfoProvider,
    private val credentialsStore: CredentialsStore
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is not consulted; every request returns a SignUpViewModel, so use this factory
     * only for that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SignUpViewModel(userRepository, appConfigurationRepository, regionInfoProvider, credentialsStore) as T
    }
}
