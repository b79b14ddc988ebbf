package com.jalverel.helpontour.Modules.Updates.viewModel

import android.net.Uri
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.PostsNetworkService
import com.jalverel.helpontour.API.Requests.MainPostRequest
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.Post
import com.jalverel.helpontour.Models.PostCommentURL
import com.jalverel.helpontour.Models.PostMedia
import com.jalverel.helpontour.Models.UIModels.PostUIModel
import kotlinx.coroutines.launch
import java.net.URL
import java.util.Locale

class UpdatesViewModel(val title: String,
                       private val feedURL: URL?,
                       private var networkService: PostsNetworkService,
                       private val userRepository: UserRepository
) : ViewModel() {
    private var feedData: List<Post> = listOf()

    private val _networkError: MutableLiveData<String?> = MutableLiveData()
    val networkError: LiveData<String?> = _networkError
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _posts: MutableLiveData<List<PostUIModel>> = MutableLiveData()
    val posts: LiveData<List<PostUIModel>> = _posts

    init {
        _posts.value = listOf()
    }

    fun dismissError() {
        _networkError.value = null
    }

    fun loadPosts(reset: Boolean = true) = viewModelScope.launch {
        // A call made while a load is in flight is dropped, along with its reset flag.
        if (_isLoading.value == true) return@launch
        _isLoading.value = true
        networkService.loadPosts(feedURL, reset, object : MainPostRequest.MainCompletion {
            override fun success(data: List<Post>) {
                // Both callbacks clear isLoading. If neither runs, later loadPosts calls are
                // ignored.
                _isLoading.value = false
                feedData = data
                // Each success replaces the whole posts list with the returned data.
                _posts.value = data.map { it.toUIModel() }
            }

            override fun failure(error: ApiError) {
                _isLoading.value = false
                _networkError.value = error.description
            }
        })
    }
}

// Extensions to convert data models to UI models
private fun Post.toUIModel() = PostUIModel().apply {
    val post = this@toUIModel
    id = post.id
    isExclusive = post.isExclusive ?: false
    isFeatured = post.isFeatured ?: false
    isLocked = post.isLocked ?: false
    lockedTextImage = post.lockedTextImage
    info = post.comment ?: ""
    authorName = post.author?.username ?: ""
    authorAvatarUrl = post.author?.avatarUrl
    authorBadgeUrl = post.author?.badgeIconUrlString?.let { urlString -> Uri.parse(urlString) }
    commentsLink = post.chat?.messagesUrl
    authorPublicProfileURL = post.author?.publicProfileHtmlUrl
    usernamesUrl = post.chat?.usernamesUrl
    isLivestream = post.isLivestream
    // Grouped with the default locale's separator, e.g. 12345 becomes "12,345" in English locales.
    // A missing chat shows "0".
    commentsCount = String.format("%,d", post.chat?.messagesCount ?: 0)
    post.chat?.let { postChat ->
        chat = PostUIModel.Chat(
            postChat.messagesUrl,
            postChat.usernamesUrl
        )
    }
    // Relative to the time of conversion, e.g. "5 MINUTES AGO". The text stays fixed until posts
    // reload, and it is uppercased with English rules whatever the device locale.
    post.publishedAt?.time?.let { time ->
        date = DateUtils.getRelativeTimeSpanString(
            time,
            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS
        ).toString()
            .uppercase(Locale.ENGLISH)
    }
    media = run {
        val result = mutableListOf<PostUIModel.Media>()
        // A locked post with a locked image shows only that image at 100x100, and its own media is
        // dropped. A locked post without one falls back to its normal media.
        if (isLocked && !post.lockedImageUrl.isNullOrBlank()) { // Insert locked image if needed
            result.add(PostUIModel.Media().apply {
                imageUrl = post.lockedImageUrl ?: ""
                imageHeight = 100
                imageWidth = 100
            })
        } else {
            post.media?.let { mediaList ->
                result.addAll(mediaList.map { it.toUIModel() })
            }
        }
        result
    }
    // Entries missing url, start or length are dropped instead of failing the whole list.
    urlsInComment = post.urlsInComment?.mapNotNull { it.toUIModel() } ?: listOf()
}

private fun PostMedia.toUIModel() = PostUIModel.Media().apply {
    imageUrl = this@toUIModel.imageUrl ?: ""
    videoUrl = this@toUIModel.videoUrl
    // Missing dimensions default to 100, matching the locked-image size.
    imageWidth = this@toUIModel.imageWidth ?: 100
    imageHeight = this@toUIModel.imageHeight ?: 100
}

private fun PostCommentURL.toUIModel() = let { data ->
    if (data.url != null && data.start != null && data.length != null) {
        PostUIModel.PostCommentURL(data.url, data.start, data.length)
    } else null
}
