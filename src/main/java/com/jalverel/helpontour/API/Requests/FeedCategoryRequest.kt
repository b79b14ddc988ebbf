/*
 * Contract for loading feed categories, delivering a non-null FeedCategory list or an ApiError
 * through Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.FeedCategory

interface FeedCategoryRequest {
    fun loadFeedCategories(completion: Completion)

    interface Completion {
        fun success(categories: List<FeedCategory>)
        fun failure(error: ApiError)
    }

}
