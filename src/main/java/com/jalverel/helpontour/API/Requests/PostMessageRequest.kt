/*
 * Contract for posting message text to a given link, optionally as a reply to another message
 * identified by id.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Message

interface PostMessageRequest {
  interface Completion {
    fun success(message: Message?)
    fun failure(error: ApiError)
  }

  fun execute(link: String, text: String, replyToMessageId: Int?, completion: Completion)
}
