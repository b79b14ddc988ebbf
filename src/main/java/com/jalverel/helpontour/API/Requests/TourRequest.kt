/*
 * Fetches the tour from api/tour and passes it to a TourRequestInterface completion, building a
 * fresh Retrofit service from the network service on every execute call.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.Tour
import com.jalverel.helpontour.Modules.Tours.TourRequestInterface
import retrofit2.Call
import retrofit2.http.GET

/**
 * The constructor default uses the shared NetworkService instance; passing another one changes the
 * backend that every execute call goes through.
 */
class TourRequest(private val networkService: NetworkService = NetworkService.getInstance()) : TourRequestInterface {

    interface TourService {
        @GET("api/tour")
        fun retrieve(): Call<Tour>
    }

    override fun execute(completion: TourRequestInterface.Completion) {
        networkService
            .buildService()
            .create(TourService::class.java)
            .retrieve()
            .execute(
                onSuccess = { completion.success(it) },
                onFailure = { completion.failure(it) }
            )
    }
}
