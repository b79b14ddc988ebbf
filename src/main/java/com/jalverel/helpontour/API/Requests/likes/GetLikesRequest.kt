package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Like

/**
 * Make GET request to API, go to link that contains array of Like and calls passed [Completion] action.
 */
interface GetLikesRequest {
    /**
     * Make request to API, and return Array of [Like].
     * Calls [Completion].
     *
     * @param link Url to retrieve all likes of specific post.
     * @param completion Completion actions when request finished.
     */
    fun execute(link: String, completion: Completion)

    /**
     * Listener network request.
     */
    interface Completion {

        /**
         * Calls when request finished with [likes]
         */
        fun success(likes: List<Like>?)

        /**
         * Calls when request finished with [error]
         */
        fun failure(error: ApiError)
    }
}
