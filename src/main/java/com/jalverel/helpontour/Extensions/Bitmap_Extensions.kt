package com.jalverel.helpontour.Extensions

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun Bitmap.to2MBJpeg(completion: (ByteArray) -> Unit) {
    completion(this.toJpeg(100, 2 * 1024 * 1024))
}

// Lowers the quality step by step until the result is smaller than maxSize
fun Bitmap.toJpeg(quality: Int, maxSize: Int) : ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    // Quality drops 10 per pass: 100, 90, …, 10, 0. At 0 the bytes are returned even if still too
    // large.
    if (byteArray.count() >= maxSize && quality > 0) return this.toJpeg(if (quality > 10) quality - 10 else 0, maxSize)
    return byteArray
}
