/*
 * Uploads a user's avatar as a multipart PATCH to the user endpoint, and reports the updated user
 * or an ApiError through an UpdateUserRequestInterface completion. The image bytes are delivered
 * through a callback, so the request is built and sent only inside that callback.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Misc.MultipartRequestImage
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UpdateUserAvatarRequest: UpdateUserAvatarRequestInterface {

    var networkService: NetworkService = NetworkService.getInstance()

    override fun execute(
        userId: Int,
        avatar: MultipartRequestImage,
        completion: UpdateUserRequestInterface.Completion
    ) {
        val service = networkService.buildService().create(UserUpdateService::class.java)
        // The part is named user[avatar] with file name avatar, and its type is fixed to
        // image/jpeg whatever bytes are passed.
        avatar.imageData { byteArray ->
            val fileToUpload = MultipartBody.Part.createFormData(
                "user[avatar]",
                "avatar",
                RequestBody.create(
                    MediaType.parse("image/jpeg"),
                    byteArray
                )
            )
            service.updateAvatar(userId, fileToUpload).execute(
                onSuccess = { completion.success(it) },
                onFailure = { completion.failure(it) }
            )
        }
    }
}
