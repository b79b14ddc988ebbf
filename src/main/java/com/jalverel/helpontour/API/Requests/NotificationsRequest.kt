/*
 * Fetches one user's notifications from api/users/{id}/notifications, a path Retrofit resolves
 * against the base URL of the built service, and passes the array or an ApiError to the
 * completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Models.Notification
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class NotificationsRequest : NotificationsRequestInterface {
  interface NotificationsService {
    @GET("api/users/{id}/notifications")
    fun retrieve(
      @Path("id") id: Int
    ): Call<Array<Notification>>
  }

  /**
   * This field is read on each execute call, so assigning another instance affects later requests.
   */
  var networkService = NetworkService.getInstance()

  override fun execute(userId: Int, completion: NotificationsRequestInterface.Completion) {
    val service = networkService
      .buildService()
      .create(NotificationsService::class.java)

    service.retrieve(userId).execute(
      { completion.success(it) },
      { completion.failure(it) })
  }
}
