/*
 * Supplies a picked bitmap to multipart requests as to2MBJpeg bytes, passed to completion.
 */
package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.Extensions.to2MBJpeg

class BitmapMultipartRequestImageImpl(private val image: ImagePicker.BitmapImage): MultipartRequestImage {
    override fun imageData(completion: (ByteArray) -> Unit) {
        image.bitmap.to2MBJpeg(completion)
    }
}
