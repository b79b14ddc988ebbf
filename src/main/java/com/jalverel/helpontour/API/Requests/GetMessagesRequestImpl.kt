/*
 * Fetches a list of messages from a caller-supplied URL and reports them with the next page's URL,
 * read from the response's Link header, so a caller can page by passing that link back into
 * execute.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.executeWithHeaders
import com.jalverel.helpontour.Misc.LinkHeaderParser
import com.jalverel.helpontour.Models.Message
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

class GetMessagesRequestImpl : GetMessagesRequest {
  var networkService = NetworkService.getInstance()

  private interface Service {
    @GET
    fun retrieve(
      @Url url: String
    ): Call<List<Message>>
  }

  override fun execute(link: String, completion: GetMessagesRequest.Completion) {
    val service = networkService
      .buildService()
      .create(Service::class.java)

    service.retrieve(link).executeWithHeaders({ data, headers ->
      // The next page link comes from the first "Link" response header
      val nextHeader = headers.values("Link").firstOrNull()
      // When the response has no Link header, firstOrNull yields null and that null is what the
      // parser receives.
      val linkHeaderParser = LinkHeaderParser(nextHeader)
      completion.success(data, linkHeaderParser.next)
    }, { completion.failure(it) })
  }
}
