package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * DELETE request to API.
 * Calls [DeleteLikeRequest.Completion] when request finished.
 */
class DeleteLikeRequestImpl : DeleteLikeRequest {

    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * Remove action with passed delete id.
     * Calls [Completion] finish actions.
     *
     * @param likeId ID of like will to remove.
     * @param completion Contains actions when execute finished.
     */
    override fun execute(likeId: Int, completion: DeleteLikeRequest.Completion) {
        // networkService is a public var, so whichever instance is set when execute runs builds
        // the service.
        val service = networkService.buildService().create(Service::class.java)
        val call = service.execute(likeId)
        call.execute(
            onSuccess = { completion.success() },
            onFailure = { completion.failure(it) }
        )

    }

    /**
     * Annotation of API request [execute], return type is required.
     */
    private interface Service {
        /**
         * likeId fills {id}, so 42 gives api/likes/42. The body is never read, and success carries
         * no data.
         */
        @DELETE("api/likes/{id}")
        fun execute(@Path("id") id: Int): Call<ResponseBody>
    }

}
