package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.Like
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * GET request to API, go to link that contains array of Like and calls passed [GetLikesRequest.Completion] action.
 */
class GetLikesRequestImpl : GetLikesRequest {

    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * Make request to API, and return Array of [Like].
     * Calls [Completion].
     *
     * @param link Url link to retrieve all likes of specific post.
     * @param completion Completion actions when request finished.
     */
    override fun execute(link: String, completion: GetLikesRequest.Completion) {
        val service = networkService.buildService().create(Service::class.java)
        val call = service.retrieve(link)
        call.execute(
            onSuccess = { completion.success(it) },
            onFailure = { completion.failure(it) }
        )
    }

    /**
     * Annotation of API request [retrieve], return type is required.
     */
    private interface Service {
        @GET
        fun retrieve(@Url url: String): Call<List<Like>>
    }
}
