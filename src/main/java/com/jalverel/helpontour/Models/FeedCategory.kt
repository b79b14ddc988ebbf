/*
 * Pairs a feed title with the API posts path read from api_posts_path. Two categories are equal
 * only when both strings match.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class FeedCategory (val title: String, @SerializedName("api_posts_path") val url: String) {
    override fun equals(other: Any?): Boolean {
        val otherCategory: FeedCategory? = other as? FeedCategory
        return otherCategory != null &&
                this.title == otherCategory.title &&
                this.url == otherCategory.url
    }

    override fun hashCode(): Int = 31 * title.hashCode() + url.hashCode()
}
