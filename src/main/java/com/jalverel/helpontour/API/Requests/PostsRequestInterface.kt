/*
 * Callback contract for loading a page of posts and the follow-up page and likes links.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Post

interface PostsRequestInterface {
    interface Completion {
        fun success(newPosts: Array<Post>?, nextPage: String?, likesLink: String?)
        fun failure(error: ApiError)
    }

    fun loadPosts(url: String, completion: Completion)
}
