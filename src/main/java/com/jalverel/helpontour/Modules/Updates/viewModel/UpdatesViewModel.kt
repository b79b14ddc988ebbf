/*
 * Drives one post feed. It loads the first page from url, follows next-page links for more, and
 * when a response carries a likes-ownership link it fetches likes before storing anything. Posts
 * live in UpdatesFeedRepository and confirmed likes in PostLikesRepository; updatePosts merges
 * both with the user's unconfirmed toggles in temporaryLikes into PostUIModel arrays.
 * synchronizeLike keeps at most one like request per post and repeats until the server state
 * matches the latest toggle. Report and block calls show the activity indicator and send failures
 * to networkError.
 */
package com.jalverel.helpontour.Modules.Updates.viewModel

import android.net.Uri
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalverel.helpontour.API.ApiClientError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.PostsNetworkService
import com.jalverel.helpontour.API.Requests.BlockUserRequest
import com.jalverel.helpontour.API.Requests.PostReportRequest
import com.jalverel.helpontour.API.Requests.PostsRequestInterface
import com.jalverel.helpontour.API.Requests.likes.DeleteLikeRequest
import com.jalverel.helpontour.API.Requests.likes.GetLikesRequest
import com.jalverel.helpontour.API.Requests.likes.PostLikeRequest
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.PostLikesRepository
import com.jalverel.helpontour.Data.UpdatesFeedRepository
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.Like
import com.jalverel.helpontour.Models.Post
import com.jalverel.helpontour.Models.PostCommentURL
import com.jalverel.helpontour.Models.PostMedia
import com.jalverel.helpontour.Models.UIModels.PostUIModel
import com.jalverel.helpontour.SubscriptionMethod
import java.util.Locale
import kotlin.properties.Delegates

class UpdatesViewModel(
    val title: String,
    val url: String,
    private val networkService: PostsNetworkService,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Actions gated by canProceedUserAction according to the subscription setting.
     */
    enum class UserAction {
        VIEW_COMMENTS, LIKE, VIEW_PROFILE, REPORT_POST
    }

    /**
     * Set by both page loads and cleared on success or failure; loadNextPortion refuses to start
     * while it is true.
     */
    private var isLoading: Boolean = false
    private var requestInProgress: String? = null
    private val postsRepository = UpdatesFeedRepository()
    private val likesRepository = PostLikesRepository()

    private val _posts = MutableLiveData<Array<PostUIModel>>()
    val posts: LiveData<Array<PostUIModel>> get() = _posts

    private val _networkError = MutableLiveData<String?>()
    val networkError: LiveData<String?> get() = _networkError

    private val _displayLoadingCell = MutableLiveData<Boolean>()
    val displayLoadingCell: LiveData<Boolean> get() = _displayLoadingCell

    private val _isActivityIndicatorVisible = MutableLiveData<Boolean>()
    val isActivityIndicatorVisible: LiveData<Boolean> get() = _isActivityIndicatorVisible

    private val _isNoPostsLabelVisible = MutableLiveData<Boolean>()
    val isNoPostsLabelVisible: LiveData<Boolean> get() = _isNoPostsLabelVisible

    /**
     * Post id mapped to the like state the user chose but the server has not yet confirmed; it
     * overrides the repository in likeState.
     */
    private val temporaryLikes = mutableMapOf<Int, Boolean>()
    /**
     * Post ids with a like or unlike request outstanding, so each post has at most one request at
     * a time.
     */
    private val likeRequestInProgress = mutableListOf<Int>()

    // The loading cell is shown while there is a further page to load
    private var nextPageLink: String? by Delegates.observable<String?>(null) {
        _, _, new ->
        _displayLoadingCell.value = new != null
    }

    init {
        _isActivityIndicatorVisible.value = false
        _posts.value = arrayOf()
        _networkError.value = null
        _isNoPostsLabelVisible.value = false

        // The delegate's initial value does not fire the observer, so this assignment is what
        // makes displayLoadingCell start out false.
        nextPageLink = null
        updatePosts()
    }

    fun dismissErrorMessage() {
        _networkError.value = null
    }

    fun loadPosts() {
        this.isLoading = true
        // Clearing the link stops loadNextPortion and makes any next-page response still in flight
        // drop itself, because its captured link no longer matches.
        this.nextPageLink = null
        // Set explicitly after the observer has just turned it off, so the loading cell stays
        // visible during the reload.
        _displayLoadingCell.value = true

        fun parsePosts(posts: Array<Post>?, nextPage: String?, likes: List<Like>?) {
            _isActivityIndicatorVisible.value = false
            // A reload discards unconfirmed toggles, and the repository likes are then replaced
            // with the freshly loaded server data.
            temporaryLikes.clear()

            // replace likes
            likesRepository.replaceLikes(posts?.toList(), likes)

            this.nextPageLink = nextPage

            this.isLoading = false
            this._networkError.value = null

            // replace posts
            val loadedPosts = posts?.toList() ?: emptyList()
            postsRepository.posts = loadedPosts

            // A null or empty page shows the no-posts label.
            _isNoPostsLabelVisible.value = loadedPosts.isEmpty()

            updatePosts()
        }

        fun onFailure(error: ApiError) {
            this.isLoading = false
            this._networkError.value = error.description
        }

        networkService.loadPosts(url, object: PostsRequestInterface.Completion {
            override fun success(posts: Array<Post>?, nextPageLink: String?, likesOwnershipURLString: String?) {
                // Without a likes link, the page is treated as having no likes owned by the user.
                if (likesOwnershipURLString == null) {
                    parsePosts(posts, nextPageLink, emptyList())
                } else {
                    loadLikes(
                        link = likesOwnershipURLString,
                        onSuccess = {
                            parsePosts(posts, nextPageLink, it)
                        },
                        onFailure = {
                            onFailure(it)
                        }
                    )
                }
            }

            override fun failure(error: ApiError) {
                onFailure(error)
            }
        })
    }

    /**
     * Flips the displayed state immediately. For example, a post liked on the server with no
     * pending toggle gets a temporary false, shows one fewer like, and synchronizeLike sends the
     * delete.
     */
    fun changePostLike(postId: Int) {
        val newLikeState = !likeState(postId)
        temporaryLikes[postId] = newLikeState
        synchronizeLike(postId)
        updatePosts()
    }

    /**
     * On success the feed is left unchanged; only the indicator is hidden.
     */
    fun reportPost(postId: Int) {
        _isActivityIndicatorVisible.value = true
        networkService.reportPostRequest(postId, object: PostReportRequest.Completion {
            override fun success() {
                _isActivityIndicatorVisible.value = false
            }

            override fun failure(error: ApiError) {
                _isActivityIndicatorVisible.value = false
                _networkError.value = error.description
            }

        })
    }

    fun blockAuthorOfPost(postId: Int) {
        // Does nothing if the post is not in the loaded feed or its author has no id.
        postsRepository.posts.find { it.id == postId }?.let { currentPost ->
            currentPost.author?.id?.let { authorId ->
                _isActivityIndicatorVisible.value = true
                networkService.blockUser(authorId, object: BlockUserRequest.Completion {
                    override fun success() {
                        _isActivityIndicatorVisible.value = false
                        // Reloads the whole feed from the first page once the block succeeds.
                        loadPosts()
                    }

                    override fun failure(error: ApiError) {
                        _isActivityIndicatorVisible.value = false
                        _networkError.value = error.description
                    }

                })
            }
        }
    }

    fun loadNextPortion() {
        // A null link means there is no further page, so nothing happens.
        this.nextPageLink?.let { nextPageLink ->
            if (this.isLoading || this.requestInProgress != null) {
                return@let
            }

            this.isLoading = true

            fun parsePosts(posts: Array<Post>?, nextPage: String?, likes: List<Like>?) {
                // Drops a response whose link is no longer current, for example after loadPosts
                // reset the feed while this page was loading.
                if (nextPageLink != this.nextPageLink) {
                    return
                }
                likesRepository.appendLikes(posts?.toList(), likes)

                this.nextPageLink = nextPage

                this.isLoading = false
                this._networkError.value = null
                // Appends to the posts already loaded instead of replacing them.
                postsRepository.posts = postsRepository.posts + (posts?.toList() ?: emptyList())

                updatePosts()
            }

            // The next-page link is kept on failure, so a later call retries the same page.
            fun onFailure(error: ApiError) {
                this.isLoading = false
                this._networkError.value = error.description
            }

            networkService.loadPosts(nextPageLink, object: PostsRequestInterface.Completion {
                override fun success(posts: Array<Post>?, nextPageLink: String?, likesOwnershipURLString: String?) {
                    if (likesOwnershipURLString == null) {
                        parsePosts(posts, nextPageLink, emptyList())
                    } else {
                        loadLikes(
                            link = likesOwnershipURLString,
                            onSuccess = {
                                parsePosts(posts, nextPageLink, it)
                            },
                            onFailure = {
                                onFailure(it)
                            }
                        )
                    }
                }

                override fun failure(error: ApiError) {
                    onFailure(error)
                }
            })
        }
    }

    /**
     * Everything is allowed when no subscription is configured. Otherwise only subscribers may
     * view comments, like or view profiles, and reporting is allowed for subscribers or for posts
     * that are not locked. A post missing from the feed gives null, and null != true, so reporting
     * it is allowed.
     */
    fun canProceedUserAction(action: UserAction, postId: Int): Boolean {
        if (AppConfig.uiConfig.subscriptionMethod == SubscriptionMethod.NONE) {
            return true
        }
        val isAuthoriedUserSubscriber = userRepository.user?.subscriber ?: false
        return when (action) {
            UserAction.VIEW_COMMENTS,
            UserAction.LIKE,
            UserAction.VIEW_PROFILE -> isAuthoriedUserSubscriber

            UserAction.REPORT_POST -> {
                val post = postsRepository.posts.find { it.id == postId }
                isAuthoriedUserSubscriber || post?.isLocked != true
            }
        }
    }

    /**
     * Wraps the likes request so both page loads can pass plain success and failure lambdas.
     */
    private fun loadLikes(
        link: String,
        onSuccess: (List<Like>?) -> Unit,
        onFailure: (ApiError) -> Unit
    ) {
        networkService.getLikes(
            link,
            object : GetLikesRequest.Completion {
                override fun success(likes: List<Like>?) {
                    onSuccess(likes)
                }

                override fun failure(error: ApiError) {
                    onFailure(error)
                }

            }
        )
    }

    private fun updatePosts() {
        // Rebuilds the whole array from the repositories on every call, so any change to posts or
        // likes goes through here.
        _posts.value = postsRepository.posts.map { post ->
            val model = post.toUIModel()
            val liked = likeState(post.id)
            val likesCount = post.likesCount ?: 0

            // The server count is adjusted only while a toggle is unconfirmed. With a count of 10,
            // not liked on the server and a pending like, 11 is shown; with a count of 0, liked on
            // the server and a pending unlike, max(-1, 0) gives 0.
            val displayedLikesCount = if (synchronizedLikeState(post.id) != liked) {
                if (liked) {
                    likesCount + 1
                } else {
                    Math.max(likesCount - 1, 0)
                }
            } else {
                likesCount
            }

            model.isLiked = likeState(model.id)
            // The grouping separator comes from the default locale, for example 1234 becomes
            // "1,234" in English.
            model.likesCount = "%,d".format(displayedLikesCount)
            model
        }.toTypedArray()
    }

    /**
     * A pending toggle wins over the confirmed state from the repository.
     */
    private fun likeState(postId: Int): Boolean =
        temporaryLikes[postId] ?: synchronizedLikeState(postId)

    private fun synchronizedLikeState(postId: Int) =
        likesRepository.getLike(postId) != null

    private fun synchronizeLike(postId: Int) {
        // Nothing is pending for this post, so there is nothing to send.
        if (!temporaryLikes.containsKey(postId)) {
            return
        }

        // A request is already running for this post, and its onRequestFinished will re-check the
        // latest toggle.
        if (likeRequestInProgress.contains(postId)) {
            return
        }

        // If the pending state now matches the server, it is dropped. Otherwise the user toggled
        // again during the request and another request is sent. After a failure the pending state
        // is already removed, so the recursive call returns immediately.
        fun onRequestFinished() {
            likeRequestInProgress.remove(postId)

            val likeInSync = likesRepository.getLike(postId) != null

            val newLikeState = temporaryLikes[postId]
            if (newLikeState == likeInSync) {
                temporaryLikes.remove(postId)
            } else {
                synchronizeLike(postId)
            }

            updatePosts()
        }

        // Found before the request, so its likesCount can be updated in place once the server
        // confirms; updatePosts then shows the count without any extra adjustment.
        val relatedPost = postsRepository.posts.find { it.id == postId }

        if (temporaryLikes[postId] == true) {
            likeRequestInProgress.add(postId)
            networkService.postLike(
                postId,
                object : PostLikeRequest.Completion {
                    override fun success(like: Like?) {
                        like?.let {
                            likesRepository.appendLike(it)
                            relatedPost?.let {
                                it.likesCount = (it.likesCount ?: 0) + 1
                            }
                        }
                        onRequestFinished()
                    }

                    override fun failure(error: ApiError) {
                        // Reverts to the confirmed state before the error is shown.
                        temporaryLikes.remove(postId)
                        onRequestFinished()
                        _networkError.value = error.description
                    }

                }
            )
        } else {
            // Deleting needs the id of the user's like from the repository; with none stored, no
            // request is sent.
            likesRepository.getLike(postId)?.let {
                likeRequestInProgress.add(postId)
                networkService.deleteLike(
                    it.id,
                    object : DeleteLikeRequest.Completion {
                        override fun success() {
                            likesRepository.removeLike(postId)
                            relatedPost?.let {
                                it.likesCount = Math.max((it.likesCount ?: 0) - 1, 0)
                            }
                            onRequestFinished()
                        }

                        override fun failure(error: ApiError) {
                            // A 404 is handled as if the like were already gone, so the local like
                            // is removed as on success.
                            if (error is ApiClientError && error.statusCode == 404) {
                                likesRepository.removeLike(postId)
                                relatedPost?.let {
                                    it.likesCount = Math.max((it.likesCount ?: 0) - 1, 0)
                                }
                            } else {
                                temporaryLikes.remove(postId)
                                _networkError.value = error.description
                            }
                            onRequestFinished()
                        }

                    }
                )
            }
        }
    }
}

// Extensions to convert data models to UI models
private fun Post.toUIModel() = PostUIModel().apply {
    // Inside apply, this is the PostUIModel, so the source post is bound explicitly.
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
    // Counts are shown with locale grouping, and a missing chat gives "0".
    commentsCount = String.format("%,d", post.chat?.messagesCount ?: 0)
    post.chat?.let { postChat ->
        chat = PostUIModel.Chat(
            postChat.messagesUrl,
            postChat.usernamesUrl
        )
    }
    // The relative date, such as a minutes-ago phrase, is computed against the current time each
    // time the model is built, then upper-cased.
    post.publishedAt?.time?.let { time ->
        date = DateUtils.getRelativeTimeSpanString(
            time,
            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS
        ).toString()
            .toUpperCase(Locale.ENGLISH)
    }
    media = run {
        val result = mutableListOf<PostUIModel.Media>()
        // isLocked is the model field set above. A locked post with a non-blank locked image shows
        // only that image at 100 by 100 instead of its media.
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
    urlsInComment = post.urlsInComment?.mapNotNull { it.toUIModel() } ?: listOf()
}

private fun PostMedia.toUIModel() = PostUIModel.Media().apply {
    imageUrl = this@toUIModel.imageUrl ?: ""
    videoUrl = this@toUIModel.videoUrl
    // A missing width or height defaults to 100.
    imageWidth = this@toUIModel.imageWidth ?: 100
    imageHeight = this@toUIModel.imageHeight ?: 100
}

/**
 * Returns null unless url, start and length are all present; mapNotNull in the post conversion
 * drops those entries.
 */
private fun PostCommentURL.toUIModel() = let { data ->
    val url = data.url
    val start = data.start
    val length = data.length
    if (url != null && start != null && length != null) {
        PostUIModel.PostCommentURL(url, start, length)
    } else null
}
