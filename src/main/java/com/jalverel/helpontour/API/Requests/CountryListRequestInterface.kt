/*
 * Contract for fetching countries, reporting through Completion either a possibly null country
 * list or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Country

interface CountryListRequestInterface {

    fun execute(completion: Completion)

    interface Completion {
        fun success(countries: List<Country>?)
        fun failure(error: ApiError)
    }
}
