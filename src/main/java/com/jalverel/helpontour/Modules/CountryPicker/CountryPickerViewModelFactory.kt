/*
 * Creates CountryPickerViewModel with the given provider for every request, then casts it to the
 * requested type.
 */
package com.jalverel.helpontour.Modules.CountryPicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.Misc.RegionInfoProvider

class CountryPickerViewModelFactory(val regionInfoProvider: RegionInfoProvider) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T
            = CountryPickerViewModel(regionInfoProvider) as T
}
