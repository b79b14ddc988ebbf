/*
 * Carries one post's display data: text, date, author details, counts, state flags, chat links and
 * a list of media items, each of which decides for itself whether it is a video.
 */
package com.jalverel.helpontour.Models.UIModels

import android.net.Uri
import com.jalverel.helpontour.Models.Image

class PostUIModel {

    class Media {
        var imageUrl: String = ""
        var videoUrl: String? = null
        var imageWidth: Int = 0
        var imageHeight: Int = 0

        /**
         * True only when videoUrl is non-null and has a non-whitespace character, so null, "" and
         * "   " all give false.
         */
        fun isVideoPost() =
            videoUrl?.isNotBlank() ?: false
    }

    var id: Int = 0
    var info: String = ""
    var date: String = ""
    var authorName: String = ""
    var media: List<Media> = listOf()
    var authorAvatarUrl: String? = null
    /**
     * Counts are nullable strings, so a missing count stays null and is not turned into "0".
     */
    var likesCount: String? = null
    var commentsCount: String? = null
    var commentsLink: String? = null
    var isLiked = false
    var chat: Chat? = null
    var isExclusive: Boolean = false
    var isLivestream: Boolean = false
    var isFeatured: Boolean = false
    var isLocked: Boolean = false
    var lockedTextImage: Image? = null

    var usernamesUrl: String? = null
    var authorPublicProfileURL: String? = null
    var authorBadgeUrl: Uri? = null
    var urlsInComment: List<PostCommentURL> = listOf()

    class PostCommentURL(
        val url: String,
        val start: Int,
        var length: Int)

    class Chat(
        var commentsLink: String?,
        var usernamesLink: String?)
}
