/*
 * Adapts a picked GIF to MultipartRequestImage by handing its raw bytes straight to the
 * completion.
 */
package com.jalverel.helpontour.Misc

class GifMultipartRequestImageImpl(private val image: ImagePicker.GifImage) :
    MultipartRequestImage {
    override fun imageData(completion: (ByteArray) -> Unit) {
        completion(image.data)
    }
}
