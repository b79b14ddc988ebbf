/*
 * Describes the feed screen's look as data decoded by kotlinx.serialization, with each Kotlin
 * property bound to a kebab-case JSON key through SerialName. Nested classes group the settings
 * for each widget. Colors stay as raw strings after decoding, and only the extension property at
 * the end turns one of them into a color int. None of the properties has a default, so a JSON
 * object missing any key fails to decode instead of producing a partial config.
 */
package com.jalverel.helpontour.UIConfigComponents

import com.jalverel.helpontour.Extensions.hexToColor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Label and color-state types such as LabelParams and StateListColor are reused across several
 * widgets, so one JSON shape styles many labels.
 */
@Serializable
class FeedParams(

    @SerialName("image-background-color")
    val itemBGColorString: String,

    @SerialName("play-video-badge")
    val playVideoBadge: PlayVideoBadge,

    @SerialName("featured-label")
    val featuredLabel: LabelParams,

    @SerialName("exclusive-label")
    val exclusiveLabel: LabelParams,

    @SerialName("author-label")
    val authorLabel: LabelParams,

    @SerialName("message-label")
    val messageLabel: LabelParams,

    @SerialName("date-label")
    val dateLabel: LabelParams,

    @SerialName("like-button")
    val likeButton: LikeButton,

    @SerialName("comments-badge")
    val commentsBadge: CommentsBadge,

    @SerialName("comments-button")
    val commentsButton: CommentsButton,

    @SerialName("create-new-post-button")
    val createNewPostButton: CreateNewPostButton,

    @SerialName("feed-type-switch")
    val feedTypeSwitch: FeedTypeSwitch,

    @SerialName("page-indicator-color")
    val pageIndicatorColor: StateListColor,

    @SerialName("avatar")
    val avatar: Avatar

) {

    /**
     * Both colors are kept as unparsed strings, so a malformed value surfaces only where a caller
     * converts it.
     */
    @Serializable
    class PlayVideoBadge(

        @SerialName("background-color")
        val backgroundColor: String,

        @SerialName("icon-color")
        val iconColor: String
    )

    /**
     * The two icon strings let the button swap its image between the liked and not-liked states.
     */
    @Serializable
    class LikeButton(

        @SerialName("title-label")
        val titleLabel: LabelWithStateListParams,

        @SerialName("icon-color")
        val iconColor: StateListColor,

        @SerialName("icon-selected")
        val iconSelected: String,

        @SerialName("icon-unselected")
        val iconUnselected: String

    )

    @Serializable
    class CommentsBadge(

        @SerialName("title-label")
        val titleLabel: LabelWithStateListParams,

        @SerialName("icon-color")
        val iconColor: StateListColor,

        @SerialName("icon")
        val icon: String

    )

    @Serializable
    class CommentsButton(

        @SerialName("title-label")
        val titleLabel: LabelWithStateListParams

    )

    /**
     * Unlike the other buttons, its label uses plain LabelParams rather than a state-list variant.
     */
    @Serializable
    class CreateNewPostButton(

        @SerialName("title-label")
        val titleLabel: LabelParams,

        @SerialName("background-color")
        val backgroundColor: String,

        @SerialName("border-color")
        val borderColor: String,

        @SerialName("icons-color")
        val iconsColor: String

    )

    @Serializable
    class FeedTypeSwitch(

        @SerialName("selected-label")
        val selectedLabel: LabelParams,

        @SerialName("not-selected-label")
        val notSelectedLabel: LabelParams

    )

}

/**
 * Runs hexToColor again on every read instead of caching the result, and any failure from a bad
 * string is raised at that point.
 */
val FeedParams.itemBackgroundColor: Int
    get() = itemBGColorString.hexToColor()
