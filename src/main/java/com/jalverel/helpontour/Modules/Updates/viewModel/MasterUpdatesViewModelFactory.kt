/*
 * Ignores the requested class and always builds a MasterUpdatesViewModel around a new
 * PostsNetworkService created from the optional feed categories, so the unchecked cast is correct
 * only when that class is what was requested.
 */
package com.jalverel.helpontour.Modules.Updates.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalverel.helpontour.API.PostsNetworkService
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.FeedCategory

class MasterUpdatesViewModelFactory(private val feedCategories: List<FeedCategory>? = null, private val userRepository: UserRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val postsNetworkService = PostsNetworkService(feedCategories)
        @Suppress("UNCHECKED_CAST") return MasterUpdatesViewModel(postsNetworkService, userRepository) as T
    }
}
