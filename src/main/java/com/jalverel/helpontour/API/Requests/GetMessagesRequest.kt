/*
 * Contract for fetching messages from a given link, returning a possibly null message list along
 * with a nullable nextPage string.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Message

interface GetMessagesRequest {

    fun execute(link: String, completion: Completion)

    interface Completion {
        fun success(messages: List<Message>?, nextPage: String?)
        fun failure(error: ApiError)
    }

}
