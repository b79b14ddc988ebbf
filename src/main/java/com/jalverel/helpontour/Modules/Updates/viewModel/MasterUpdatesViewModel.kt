/*
 * Loads the feed categories from the network and keeps one UpdatesViewModel per category. It
 * publishes the category titles, the selected index and the active feed as LiveData. Construction
 * sets empty defaults and then calls reloadCategoriesAndData. When the fetched categories differ
 * from the stored ones, fillFeed rebuilds the per-category view models, selects the first one and
 * loads its posts; when they are unchanged, only the active feed reloads. switchSortOrder swaps in
 * another prepared feed by position, and request failures land in networkError until dismissError
 * clears them.
 */
package com.jalverel.helpontour.Modules.Updates.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.PostsNetworkService
import com.jalverel.helpontour.API.Requests.FeedCategoryRequest
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.FeedCategory
import com.jalverel.helpontour.SubscriptionMethod

class MasterUpdatesViewModel(
    private val networkService: PostsNetworkService,
    private val userRepository: UserRepository
) : ViewModel() {

    /* Feed handling */
    private var viewModels: List<UpdatesViewModel> = listOf()

    private val _categories =  MutableLiveData<List<String>?>()
    val categories: LiveData<List<String>?> = _categories
    private val _indexOfSelectedCategory =  MutableLiveData<Int?>()
    val indexOfSelectedCategory: LiveData<Int?> = _indexOfSelectedCategory
    private val _activeFeed =  MutableLiveData<UpdatesViewModel?>()
    val activeFeed: LiveData<UpdatesViewModel?> = _activeFeed

    private val _networkError: MutableLiveData<String?> = MutableLiveData()
    val networkError: LiveData<String?> = _networkError

    /**
     * The last category list received, compared with != against each new response to decide
     * whether the feeds must be rebuilt.
     */
    private var categoriesData: List<FeedCategory> = listOf()

    init {
        _categories.value = listOf()
        _indexOfSelectedCategory.value = null
        _activeFeed.value = null
        reloadCategoriesAndData()
    }

    fun reloadCategoriesAndData() {
        // When categories changed, fillFeed has already started loading the new first feed, so
        // posts are reloaded here only in the unchanged case.
        val reloadDataIfNecessary = { categoriesChanged: Boolean ->
            if (!categoriesChanged) {
                // Load data anyway, if categories didn't change
                activeFeed.value?.loadPosts()
            }
        }
        reloadCategories(reloadDataIfNecessary)
    }

    fun switchSortOrder(index: Int) {
        // An index at or beyond the number of feeds is ignored, leaving the current selection as
        // it was.
        if (index >= viewModels.count()) { return }
        _indexOfSelectedCategory.value = index
        _activeFeed.value = viewModels[index]
    }

    fun dismissError() {
        _networkError.value = null
    }

    fun canProceedToCreateNewPost(): Boolean {
        val subscriptionMethod = AppConfig.uiConfig.subscriptionMethod
        if (subscriptionMethod === SubscriptionMethod.NONE) {
            return true // If there's no subscription required - it's always allowed
        } else {
            // With a subscription method in force, a missing user counts as not subscribed.
            return userRepository.user?.subscriber ?: false
        }
    }

    /* Internal methods */
    private fun reloadCategories(onComplete: (Boolean) -> Unit) {
        networkService.loadFeedCategories(object: FeedCategoryRequest.Completion {
            override fun success(categories: List<FeedCategory>) {
                val changed = categoriesData != categories
                if (changed) {
                    categoriesData = categories
                    fillFeed(categories)
                }
                // Called only on success; on failure the callback is skipped and only the error
                // message is published.
                onComplete(changed)
            }

            override fun failure(error: ApiError) {
                _networkError.value = error.description
            }
        })
    }

    private fun fillFeed(categories: List<FeedCategory>) {
        viewModels = categories.map { category ->
            UpdatesViewModel(category.title, category.url, networkService, userRepository)
        }

        // With an empty category list the active feed becomes null and nothing is loaded, while
        // the selected index is still set to 0.
        _activeFeed.setValue(viewModels.firstOrNull())
        _activeFeed.value?.loadPosts()
        _categories.setValue(categories.map { it.title })
        _indexOfSelectedCategory.setValue(0)
    }
}
