/*
 * Loads feed categories with a GET to api/posts_sections and hands them to Completion, which
 * always receives a non-null list.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.FeedCategory
import retrofit2.Call
import retrofit2.http.GET

class FeedCategoriesRequestImpl(private val networkService: NetworkService = NetworkService.getInstance()) : FeedCategoryRequest {

    override fun loadFeedCategories(completion: FeedCategoryRequest.Completion) {
        networkService
            .buildService()
            .create(FeedCategoriesService::class.java)
            .retrieve()
            .execute({ completion.success(it ?: emptyList<FeedCategory>()) }, { completion.failure(it) })
    }

    interface FeedCategoriesService {
        @GET("api/posts_sections")
        fun retrieve(): Call<List<FeedCategory>>
    }
}
