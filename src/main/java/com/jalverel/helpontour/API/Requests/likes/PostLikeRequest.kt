package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Like

/**
 * Make POST request to API. Likes a post and returns the like in json format.
 * Contains interface [Completion] that calls when request finished.
 */
interface PostLikeRequest {

    /**
     * Execute like, and return like object.
     * Calls [Completion] finish actions.
     *
     * @param postId ID of post will to like.
     * @param completion Contains actions when execute finished.
     */
    fun execute(postId: Int, completion: Completion)

    /**
     * Listener network request.
     */
    interface Completion {

        /**
         * Handle success api request with [like] object
         */
        fun success(like: Like?)

        /**
         * Handle fail api request with [error] object
         */
        fun failure(error: ApiError)
    }
}
