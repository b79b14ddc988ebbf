/*
 * Builds a CommentsViewModel from the URL and message store, plus a CommentsNetworkService made
 * from usernamesUrl, whatever class is requested.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalverel.helpontour.API.CommentsNetworkService
import com.jalverel.helpontour.Data.MessagesStore

class CommentsViewModelFactory(
    private val urlString: String,
    private val usernamesUrl: String?,
    private val messagesStore: MessagesStore
): ViewModelProvider.NewInstanceFactory() {

    /**
     * The cast is not checked against modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CommentsViewModel(
            urlString,
            messagesStore,
            CommentsNetworkService(usernamesUrl)
        ) as T
}
