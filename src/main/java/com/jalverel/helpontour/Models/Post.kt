/*
 * Gson model of a post, holding its text, flags, media, author, chat and like count.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only id is in the primary constructor, so the generated equals, hashCode and copy ignore other
 * fields: two posts with id 5 and different comments are equal.
 */
data class Post (@SerializedName("id") val id: Int) {
    @SerializedName("comment") var comment: String? = null
    @SerializedName("locked") var isLocked: Boolean? = null
    @SerializedName("exclusive") var isExclusive: Boolean? = null
    @SerializedName("featured") var isFeatured: Boolean? = null
    @SerializedName("locked_image_url") var lockedImageUrl: String? = null
    @SerializedName("published_at") var publishedAt: Date? = null

    @SerializedName("media") var media: List<PostMedia>? = null
    @SerializedName("urls_in_comment") var urlsInComment: List<PostCommentURL>? = null
    @SerializedName("author") var author: Author? = null
    @SerializedName("chat") var chat: Chat? = null
    @SerializedName("likes_count") var likesCount: Int? = null
    @SerializedName("locked_text_image") var lockedTextImage: Image? = null
    /**
     * The setter is private, so outside code cannot assign it; its value comes from the livestream
     * key, otherwise false.
     */
    @SerializedName("livestream") var isLivestream: Boolean = false
        private set

}
