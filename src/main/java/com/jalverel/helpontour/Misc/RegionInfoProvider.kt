/*
 * Turns ISO country codes into CountryInfo values: every code the platform knows, sorted by name,
 * plus the default locale's country.
 */
package com.jalverel.helpontour.Misc

import java.util.Locale

open class RegionInfoProvider {
    companion object {
        val instance = RegionInfoProvider()
    }

    open fun getCountries(): List<CountryInfo> {
        val countryCodes = Locale.getISOCountries()

        return countryCodes.map { countryCode ->
            CountryInfo(countryCode)
        }.sortedBy { it.name }
    }

    open fun currentCountry(): CountryInfo? {
        val country = Locale.getDefault().country
        // A country that is not exactly two characters long, such as a three-digit region code,
        // gives null.
        return if(country.length != 2) null else CountryInfo(country)
    }
}
