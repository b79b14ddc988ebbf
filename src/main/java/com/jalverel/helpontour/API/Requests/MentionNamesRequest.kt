/*
 * Contract for looking up authors that match a mention query, with results or an ApiError
 * delivered through Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Author

interface MentionNamesRequest {
  interface Completion {
    fun success(usernames: List<Author>?)
    fun failure(error: ApiError)
  }

  fun execute(query: String, completion: Completion)
}
