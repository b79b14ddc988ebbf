/*
 * Files a report against a comment or a post by POSTing to api/reports. Both entry points build
 * the same body and differ only in the type string they pass.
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

class PostReportRequestImpl : PostReportRequest {
  private interface Service {
    @POST("api/reports")
    fun post(@Body body: RequestBody): Call<Message>
  }

  var networkService = NetworkService.getInstance()

  /**
   * Nests the id and type under report, so id 7 with type Post gives report -> {reportable_id: 7,
   * reportable_type: Post}.
   */
  private fun formatParams(reportableId: Int, reportableType: String): Map<String, Any> {
    return mapOf(
      "report" to mapOf("reportable_id" to reportableId, "reportable_type" to reportableType)
    )
  }

  /**
   * Comments are reported under the type Message, and the Message parsed from the response is
   * discarded because success takes no arguments.
   */
  override fun reportComment(commentId: Int, completion: PostReportRequest.Completion) {
    networkService
        .buildService()
        .create(Service::class.java)
        .post(formatParams(commentId, "Message").toRequestBody()).execute(
      { completion.success() },
      { completion.failure(it) })
  }

  override fun reportPost(postId: Int, completion: PostReportRequest.Completion) {
    networkService
        .buildService()
        .create(Service::class.java)
        .post(formatParams(postId, "Post").toRequestBody()).execute(
      { completion.success() },
      { completion.failure(it) })
  }
}
