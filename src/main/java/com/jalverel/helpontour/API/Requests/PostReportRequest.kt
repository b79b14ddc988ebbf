/*
 * Contract for reporting a comment or a post by id, where success carries no data.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError

interface PostReportRequest {
  interface Completion {
    fun success()
    fun failure(error: ApiError)
  }

  fun reportComment(commentId: Int, completion: Completion)
  fun reportPost(postId: Int, completion: Completion)
}
