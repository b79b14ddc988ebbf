/*
 * Builds ChangePhoneViewModel from the app-wide user repository and region provider, with the
 * default update request; the unchecked cast assumes callers ask for that class.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.phone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.App
import com.jalverel.helpontour.Misc.RegionInfoProvider

@Suppress("UNCHECKED_CAST")
class ChangePhoneViewModelFactory: ViewModelProvider.NewInstanceFactory(){

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChangePhoneViewModel(
            App.userRepository,
            RegionInfoProvider.instance
        ) as T
    }
}
