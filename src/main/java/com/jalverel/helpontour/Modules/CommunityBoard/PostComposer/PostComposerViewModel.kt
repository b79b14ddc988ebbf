/*
 * Drives post creation for a composer screen. createPost wraps the picked image as a multipart
 * image and sends it with the comment through the injected CreatePostRequest. It reports a loading
 * flag and an error message as LiveData for the view to observe, and dismissError clears the shown
 * error.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.PostComposer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.CreatePostRequest
import com.jalverel.helpontour.API.Requests.CreatePostRequestImpl
import com.jalverel.helpontour.Misc.BitmapMultipartRequestImageImpl
import com.jalverel.helpontour.Misc.GifMultipartRequestImageImpl
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.Misc.MultipartRequestImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostComposerViewModel(
        private val request: CreatePostRequest = CreatePostRequestImpl()
) : ViewModel() {

    private val _isActivityIndicatorVisible = MutableLiveData<Boolean>()
    val isActivityIndicatorVisible: LiveData<Boolean>
        get() = _isActivityIndicatorVisible

    private val _error = MutableLiveData<String>()
    val error: LiveData<String>
        get() = _error


    fun createPost(comment: String, image: ImagePicker.PickerResult?, onSuccess: () -> Unit) {
        _isActivityIndicatorVisible.value = true

        // Bitmap and GIF picks each get their own multipart wrapper; a null image or any other
        // PickerResult subtype sends the post without an image.
        val multipartImage: MultipartRequestImage? = when (image) {
            is ImagePicker.BitmapImage -> BitmapMultipartRequestImageImpl(image)
            is ImagePicker.GifImage -> GifMultipartRequestImageImpl(image)
            else -> null
        }

        request.execute(comment, multipartImage, object : CreatePostRequest.Completion {
            override fun success() {
                // Wait a second, then report success on the main thread
                GlobalScope.launch {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        onSuccess()
                    }
                }
            }

            override fun failure(error: ApiError) {
                // Only this failure path sets the indicator back to false, so after success it
                // stays visible. Because value is set directly, this callback must arrive on the
                // main thread, as LiveData requires.
                _isActivityIndicatorVisible.value = false
                _error.value = error.description
            }
        })
    }

    /**
     * Sets the error to null so observers see the message cleared; a later failure sets a new one.
     */
    fun dismissError() {
        _error.value = null
    }

}
