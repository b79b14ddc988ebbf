/*
 * Supplies image bytes through a completion callback rather than a return value.
 */
package com.jalverel.helpontour.Misc

interface MultipartRequestImage {
    fun imageData(completion:(bytes: ByteArray) -> Unit)
}
