/*
 * Fetches the states of one country and passes only the states list, not the whole response
 * wrapper, to the completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.executeSolidus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class StateListRequest: StateListRequestInterface {
    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(countryId: Int, completion: StateListRequestInterface.Completion) {
        networkService.buildService()
            .create(StateListService::class.java)
            .getStates(countryId)
            .executeSolidus(onSuccess = { result ->
                completion.success(result?.states)
            }, onFailure = {
                completion.failure(it)
            })
    }

    interface StateListService {
        /**
         * {id} is replaced by countryId, so 5 gives "stores/api/countries/5/states?per_page=1000".
         */
        @GET("stores/api/countries/{id}/states?per_page=1000")
        fun getStates(@Path("id") countryId: Int): Call<StateListResponse>
    }
}
