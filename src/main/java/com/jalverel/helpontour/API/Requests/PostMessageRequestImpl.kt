/*
 * Posts a new message to a caller-supplied URL and hands the created Message or an ApiError to the
 * completion. The text, plus a reply target when one is given, is wrapped in a message object that
 * becomes the request body.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody
import com.jalverel.helpontour.Models.Message
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

class PostMessageRequestImpl : PostMessageRequest {
  private interface Service {
    @POST
    fun post(@Url url: String, @Body body: RequestBody): Call<Message>
  }

  var networkService = NetworkService.getInstance()

  override fun execute(
    link: String,
    text: String,
    replyToMessageId: Int?,
    completion: PostMessageRequest.Completion
  ) {

    val service = networkService
      .buildService()
      .create(Service::class.java)

    // The value type Any lets the Int reply id share this map with the String text.
    val message = mutableMapOf<String, Any>("body" to text)

    // Without a reply id the key is left out entirely rather than sent as null.
    if (replyToMessageId != null) {
      message["reply_to_message_id"] = replyToMessageId
    }

    service.post(link, mapOf("message" to message).toRequestBody()).execute(
      { completion.success(it) },
      { completion.failure(it) })
  }
}
