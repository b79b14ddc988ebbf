/*
 * Decoded settings for a web entry: header layout flag, title and optional address.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing url decodes as null; a missing title or flag fails decoding.
 */
@Serializable
class JoinAndShopWeb(
    @SerialName("use-two-lines-header")
    val useTwoLinesHeader: Boolean,
    @SerialName("title")
    val title: String,
    @SerialName("url")
    val url: String? = null
)
