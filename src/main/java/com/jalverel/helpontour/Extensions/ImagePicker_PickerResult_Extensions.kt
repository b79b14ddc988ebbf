/*
 * Converts an image picker result into a MultipartRequestImage, wrapping bitmap and GIF results in
 * their matching implementation.
 */
package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.Misc.BitmapMultipartRequestImageImpl
import com.jalverel.helpontour.Misc.GifMultipartRequestImageImpl
import com.jalverel.helpontour.Misc.ImagePicker
import com.jalverel.helpontour.Misc.MultipartRequestImage

fun ImagePicker.PickerResult.toMultipartRequestImage() : MultipartRequestImage? {
    // Any other PickerResult subtype yields null, so callers must handle a missing image.
    return when(this){
        is ImagePicker.BitmapImage -> BitmapMultipartRequestImageImpl(this)
        is ImagePicker.GifImage -> GifMultipartRequestImageImpl(this)
        else -> null
    }
}
