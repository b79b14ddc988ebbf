/*
 * Holds the styling config for a comments screen, decoded with kotlinx.serialization from keys in
 * hyphenated form rather than from the Kotlin property names. The root class nests one class per
 * screen part: message items, the input field, its send button, the reply banner and the username
 * picker. Colours are plain strings, or StateListColor where the value varies by state. Every
 * property without a default must be present in the input, or decoding fails.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties are constructor vals, so an instance is fixed once decoded.
 */
@Serializable
class CommentsScreen(
    @SerialName(value = "background-color") val backgroundColor: String,
    @SerialName(value = "separator-color") val separatorColor: String,
    @SerialName(value = "info-label") val infoLabel: TitleImpl,
    @SerialName(value = "message-item") val messageItem: MessageItem,
    @SerialName(value = "input-field") val inputField: InputField
) {

    /**
     * Only timeLabel and replyButton may be left out of the input; they then stay null.
     */
    @Serializable
    class MessageItem(
        @SerialName(value = "username-label") val usernameLabel: TitleWithLineHeightImpl,
        @SerialName(value = "time-label") val timeLabel: LabelParams? = null,
        @SerialName(value = "body-label") val bodyLabel: LabelParams,
        @SerialName(value = "reply-button") val replyButton: ReplyButton? = null,
        @SerialName(value = "avatar") val avatar: Avatar,
        @SerialName(value = "reply-button-visible") val isReplyButtonVisible: Boolean,
        @SerialName(value = "transition-to-user-profile-enabled") val isTransitionToUserProfileEnabled: Boolean
    ) {
        /**
         * Only the button title is configurable here.
         */
        @Serializable
        class ReplyButton(
            @SerialName(value = "title") val title: LabelWithStateListParams
        )
    }

    /**
     * ReplyBanner and UsernamePicker are declared on CommentsScreen, not inside this class, so
     * their JSON shape stays the same either way.
     */
    @Serializable
    class InputField(
        @SerialName(value = "background-color") val backgroundColor: String,
        @SerialName(value = "placeholder-color") val placeholderColor: String,
        @SerialName(value = "label") val label: TitleImpl,
        @SerialName(value = "reply-banner") val replyBanner: ReplyBanner,
        @SerialName(value = "username-picker") val usernamePicker: UsernamePicker,
        @SerialName(value = "send-button") val sendButton: Button
    ) {

        /**
         * All three colours are StateListColor, not plain strings.
         */
        @Serializable
        class Button(
            @SerialName(value = "icon") val icon: String,
            @SerialName(value = "icon-color") val iconColor: StateListColor,
            @SerialName(value = "background-color") val backgroundColor: StateListColor,
            @SerialName(value = "border-color") val borderColor: StateListColor
        )
    }

    @Serializable
    class ReplyBanner(
        @SerialName(value = "title") val title: LabelParams,
        @SerialName(value = "close-icon-color") val closeIconColor: String,
        @SerialName(value = "background-color") val backgroundColor: String
    )

    @Serializable
    class UsernamePicker(
        @SerialName(value = "item") val item: Item
    ) {

        /**
         * Gives separate plain and highlighted backgrounds for a picker row.
         */
        @Serializable
        class Item(
            @SerialName(value = "title") val title: LabelParams,
            @SerialName(value = "background-color") val backgroundColor: String,
            @SerialName(value = "highlighted-background-color") val highlightedBackgroundColor: String
        )
    }
}
