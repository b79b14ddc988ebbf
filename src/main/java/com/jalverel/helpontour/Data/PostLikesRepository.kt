/*
 * Tracks one like per post, keyed by post id, and is built from bulk lists or single updates.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Like
import com.jalverel.helpontour.Models.Post

class PostLikesRepository {
    private val likesMap: MutableMap<Int, Like> = mutableMapOf()

    fun appendLikes(posts: List<Post>?, likes: List<Like>?) {
        (posts ?: emptyList()).forEach { post ->
            val like = likes?.find{ it.isPostLike() && it.likableId == post.id }
            // A post with no matching post like loses any cached entry, so a reload shows unlikes;
            // likes for posts outside the list are ignored.
            if (like == null) {
                likesMap.remove(post.id)
            } else {
                likesMap[post.id] = like
            }
        }
    }

    fun replaceLikes(posts: List<Post>?, likes: List<Like>?) {
        // Clearing first drops the likes of posts that are missing from the new list.
        likesMap.clear()
        appendLikes(posts, likes)
    }

    fun appendLike(like: Like) {
        if (like.isPostLike()) {
            // A like with a null likableId is dropped.
            like.likableId?.let{ likesMap[it] = like }
        }
    }

    fun removeLike(postId: Int) {
        likesMap.remove(postId)
    }

    fun getLike(postId: Int): Like? {
        return likesMap[postId]
    }
}
