/*
 * Builds ChangeAttributeViewModel with the attribute name, screen config and repository it was
 * given, because the default factory can only call a no-argument constructor.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeAttribute

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base.UpdateUserFieldScreenConfig

class ChangeAttributeViewModelFactory(
    private val attributeName: String,
    private val screenConfig: UpdateUserFieldScreenConfig,
    private val userRepository: UserRepository
) :
    ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked; the result is always a ChangeAttributeViewModel cast to T.
        return ChangeAttributeViewModel(attributeName, screenConfig, userRepository) as T
    }
}
