/*
 * Loads the country list once from the provider and keeps the row index of the selected code. It
 * also supplies display titles and maps a row index back to a code.
 */
package com.jalverel.helpontour.Modules.CountryPicker

import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.Misc.CountryInfo
import com.jalverel.helpontour.Misc.RegionInfoProvider

import kotlin.properties.Delegates

class CountryPickerViewModel(regionInfoProvider: RegionInfoProvider) : ViewModel() {
    val countries : List<CountryInfo> = regionInfoProvider.getCountries()
    var checkedCountryIndex : Int? = null

    var selectedCountryCode : String? by Delegates.observable<String?>(null) { _, _, value ->
        // -1 when no country matches the code
        checkedCountryIndex = countries.indexOfFirst { it.code == value }
    }

    fun getCountryTitles() : List<String> = countries.map { it.titleWithFlag() }
    /**
     * An index outside the countries list throws.
     */
    fun getCountryCode(index: Int) = countries[index].code
}
