/*
 * Contract for posting text with an optional image, reporting plain success or an ApiError through
 * Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Misc.MultipartRequestImage

interface CreatePostRequest {

    fun execute(text: String, image: MultipartRequestImage?, completion: Completion)

    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
