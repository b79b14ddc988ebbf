/*
 * Fetches one page of posts from a caller-given URL and passes the completion the posts plus the
 * next and likes links parsed from the first Link header.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.executeWithHeaders
import com.jalverel.helpontour.Misc.LinkHeaderParser
import com.jalverel.helpontour.Models.Post
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

class PostsRequest: PostsRequestInterface {
    override fun loadPosts(url: String, completion: PostsRequestInterface.Completion) {
        val  call = networkService
                .buildService()
                .create(PostsService::class.java)
                .retrieve(url.removePrefix("/"))
        call.executeWithHeaders({ posts, headers ->
            val linkHeader = headers.values("Link").firstOrNull()
            val linkHeaderParser = LinkHeaderParser(linkHeader)

            completion.success(posts, linkHeaderParser.next, linkHeaderParser.likes)
        }, completion::failure)
    }

    var networkService: NetworkService = NetworkService.getInstance()

    interface PostsService {
        @GET
        fun retrieve(@Url url: String): Call<Array<Post>>
    }
}
