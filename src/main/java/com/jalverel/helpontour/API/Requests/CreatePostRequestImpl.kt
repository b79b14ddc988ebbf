/*
 * Sends a community post as a multipart POST to api/posts, with the text as a form field and an
 * optional JPEG image part. The image bytes come from MultipartRequestImage through a callback,
 * and the body is built only after that callback runs. The outcome goes to Completion as plain
 * success or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Misc.MultipartRequestImage
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class CreatePostRequestImpl : CreatePostRequest {

    var networkService = NetworkService.getInstance()


    override fun execute(
        text: String,
        image: MultipartRequestImage?,
        completion: CreatePostRequest.Completion) {

        val service = networkService.buildService().create(Service::class.java)

        // Builds and sends the body. A null image adds no image part, so the post then carries
        // only the feed type and the comment.
        fun sendRequest(image: ByteArray?) {

            val body = MultipartBody.Builder()
                .addFormDataPart("post[feed_type]", "community")
                .addFormDataPart("post[comment]", text)
                .apply { if (image != null) addPart(MultipartBody.Part.createFormData("post[media_attributes][0][image]", "image", RequestBody.create(MediaType.parse("image/jpeg"), image))) }
                .build()

            service.execute(body).execute(
                onSuccess = { completion.success() },
                onFailure = { completion.failure(it) })
        }

        // Without an image the request goes out at once. Otherwise it waits until imageData hands
        // over the bytes.
        if (image != null) image.imageData { sendRequest(it) } else sendRequest(null)
    }


    interface Service {
        @POST("api/posts")
        fun execute(@Body body: MultipartBody): Call<ResponseBody>
    }
}
