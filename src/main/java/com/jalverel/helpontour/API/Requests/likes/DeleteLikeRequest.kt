package com.jalverel.helpontour.API.Requests.likes

import com.jalverel.helpontour.API.ApiError

/**
 * Make DELETE request to API.
 * Contains interface [Completion] that calls when request finished.
 */
interface DeleteLikeRequest {
    /**
     * Remove action with passed delete id.
     * Calls [Completion] finish actions.
     *
     * @param likeId ID of like will to remove.
     * @param completion Contains actions when execute finished.
     */
    fun execute(likeId: Int, completion: Completion)

    /**
     * Listener finished request.
     */
    interface Completion {

        /**
         * Calls than request is complete successfully.
         */
        fun success()

        /**
         * Calls than request is complete with error.
         * @param error contains remote error if has.
         */
        fun failure(error: ApiError)
    }
}
