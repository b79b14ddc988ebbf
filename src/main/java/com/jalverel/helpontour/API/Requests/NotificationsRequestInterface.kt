/*
 * Contract for loading a user's notifications by numeric id, with the array or an ApiError going
 * to Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Notification

interface NotificationsRequestInterface {
  interface Completion {
    fun success(notifications: Array<Notification>?)
    fun failure(error: ApiError)
  }

  fun execute(userId: Int, completion: Completion)
}
