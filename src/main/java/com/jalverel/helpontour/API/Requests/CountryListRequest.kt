/*
 * Loads the country list with a GET to stores/api/countries and passes only the countries field of
 * the response to the caller. It runs the call through executeSolidus rather than execute.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.executeSolidus
import retrofit2.Call
import retrofit2.http.GET

class CountryListRequest : CountryListRequestInterface {
    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(completion: CountryListRequestInterface.Completion) {
        networkService.buildService()
                .create(CountryListService::class.java)
                .getCountries()
                .executeSolidus({completion.success(it?.countries)},{completion.failure(it)})
    }

    interface CountryListService {
        /**
         * The page size of 1000 is fixed in the path, and only this one page is requested.
         */
        @GET("stores/api/countries?per_page=1000")
        fun getCountries(): Call<CountryListResponse>
    }
}
