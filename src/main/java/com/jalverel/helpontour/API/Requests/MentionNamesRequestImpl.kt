/*
 * Looks up authors matching a mention query by sending a GET to the link fixed at construction,
 * with the text as the query parameter, then hands the list or an ApiError to the completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.Author
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

class MentionNamesRequestImpl(private val link: String) : MentionNamesRequest {
  var networkService = NetworkService.getInstance()

  private interface Service {
    @GET
    fun retrieve(@Url url: String, @Query("query") query: String): Call<List<Author>>
  }

  override fun execute(query: String, completion: MentionNamesRequest.Completion) {
    val service = networkService
      .buildService()
      .create(Service::class.java)

    service.retrieve(link, query).execute({ completion.success(it) }, { completion.failure(it) })
  }
}
