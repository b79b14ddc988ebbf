/*
 * Forwards each post, like, report and block operation to a newly created request object and
 * passes the caller's completion through unchanged, so results arrive only through those
 * completions. Feed categories are the exception. A list given to the constructor is handed
 * straight to the completion with no network request. Without one, the categories are requested.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.API.Requests.BlockUserRequest
import com.jalverel.helpontour.API.Requests.BlockUserRequestImpl
import com.jalverel.helpontour.API.Requests.FeedCategoriesRequestImpl
import com.jalverel.helpontour.API.Requests.FeedCategoryRequest
import com.jalverel.helpontour.API.Requests.PostReportRequest
import com.jalverel.helpontour.API.Requests.PostReportRequestImpl
import com.jalverel.helpontour.API.Requests.PostsRequest
import com.jalverel.helpontour.API.Requests.PostsRequestInterface
import com.jalverel.helpontour.API.Requests.likes.DeleteLikeRequest
import com.jalverel.helpontour.API.Requests.likes.DeleteLikeRequestImpl
import com.jalverel.helpontour.API.Requests.likes.GetLikesRequest
import com.jalverel.helpontour.API.Requests.likes.GetLikesRequestImpl
import com.jalverel.helpontour.API.Requests.likes.PostLikeRequest
import com.jalverel.helpontour.API.Requests.likes.PostLikeRequestImpl
import com.jalverel.helpontour.Models.FeedCategory

/**
 * A non-null list, even an empty one, makes loadFeedCategories answer from it on every call. The
 * default null means the categories are requested on each call.
 */
class PostsNetworkService(private val feedCategories: List<FeedCategory>? = null) {

    fun loadFeedCategories(completion: FeedCategoryRequest.Completion) {
        if (feedCategories != null) {
            // This runs synchronously, before loadFeedCategories returns, unlike the request path.
            completion.success(feedCategories)
        } else {
            FeedCategoriesRequestImpl().loadFeedCategories(completion)
        }
    }

    fun loadPosts(url: String, completion: PostsRequestInterface.Completion) {
        PostsRequest().loadPosts(url, completion)
    }

    fun getLikes(link: String, completion: GetLikesRequest.Completion) {
        // A new request object is made per call, so no request state is shared between calls.
        val request = GetLikesRequestImpl()
        request.execute(link, completion)
    }

    fun postLike(postId: Int, completion: PostLikeRequest.Completion) {
        val request = PostLikeRequestImpl()
        request.execute(postId, completion)
    }

    fun deleteLike(likeId: Int, completion: DeleteLikeRequest.Completion) {
        val request = DeleteLikeRequestImpl()
        request.execute(likeId, completion)
    }

    fun reportPostRequest(postId: Int, completion: PostReportRequest.Completion) {
        val request = PostReportRequestImpl()
        request.reportPost(postId, completion)
    }

    fun blockUser(userId: Int, completion: BlockUserRequest.Completion) {
        val request = BlockUserRequestImpl()
        request.blockUser(userId, completion)
    }
}
