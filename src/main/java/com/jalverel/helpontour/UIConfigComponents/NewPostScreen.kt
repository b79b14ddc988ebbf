/*
 * Holds the styling settings for the new-post screen as a kotlinx.serialization model, with nested
 * classes for the confirm button, text input and add-photo button. Each property is read from the
 * hyphenated key named in its @SerialName rather than from its Kotlin name.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property is nullable or has a default, so decoding fails with an error when any listed key is
 * absent.
 */
@Serializable
class NewPostScreen(
    @SerialName("background-color")
    val backgroundColor: String,
    @SerialName("confirm-post-button")
    val confirmPostButton: ConfirmPostButton,
    @SerialName("add-photo-button")
    val addPhotoButton: AddPhotoButton,
    @SerialName("photo-description-label")
    val photoDescriptionLabel: LabelParams,
    @SerialName("remove-button-title-color")
    val removeButtonTitleColor: StateListColor,
    @SerialName("edit-button-title-color")
    val editButtonTitleColor: StateListColor,
    @SerialName("text-input")
    val textInput: TextInput
) {

    @Serializable
    class ConfirmPostButton(
        @SerialName("background-color")
        val backgroundColor: String,
        @SerialName("title")
        val title: TitleImpl
    )

    @Serializable
    class TextInput(
        @SerialName("background-color")
        val backgroundColor: String,
        @SerialName("placeholder-color")
        val placeholderColor: String,
        @SerialName("label")
        val label: TitleImpl
    )

    /**
     * The icon is a single string, while the title, background and border take state-dependent
     * values.
     */
    @Serializable
    class AddPhotoButton(
        @SerialName("icon")
        val icon: String,
        @SerialName("title")
        val title: TitleWithStatelistColorImpl,
        @SerialName("background-color")
        val backgroundColor: StateListColor,
        @SerialName("border-color")
        val borderColor: StateListColor
    )
}
