package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import com.jalverel.helpontour.Models.Like
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * POST request to API. Likes a post and returns the like in json format.
 * Calls [PostLikeRequest.Completion] when request finished.
 */
class PostLikeRequestImpl : PostLikeRequest {

    var networkService: NetworkService = NetworkService.getInstance()

    /**
     * Execute like, and return like object.
     * Calls [Completion] finish actions.
     *
     * @param postId ID of post will to like.
     * @param completion Contains actions when execute finished.
     */
    override fun execute(postId: Int, completion: PostLikeRequest.Completion) {
        val service = networkService.buildService().create(Service::class.java)
        // The like targets a post. For example, postId 7 gives likable_id 7 and likable_type
        // "post". Serialization is left to the toRequestBody extension.
        val dataBody = mapOf(
            "likable_id" to postId,
            "likable_type" to "post"
        )
        val body = dataBody.toRequestBody()
        val call = service.execute(body)
        call.execute(
            onSuccess = { completion.success(it) },
            onFailure = { completion.failure(it) }
        )
    }

    /**
     * Annotation of API request [execute], return type is required.
     */
    private interface Service {
        /**
         * The response is decoded into Like. The completion takes Like?, so success may deliver
         * null.
         */
        @POST("api/likes")
        fun execute(@Body body: RequestBody): Call<Like>
    }
}
