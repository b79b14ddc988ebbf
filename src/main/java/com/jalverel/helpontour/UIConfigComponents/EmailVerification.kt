/*
 * Serializable settings for the email verification screen: a background color string, title and
 * message labels, and resend, change-email and skip text buttons, each read from a hyphenated
 * serial key.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class EmailVerification (
    @SerialName("background-color")
    val backgroundColor: String,
    @SerialName("title-label")
    val titleLabel: LabelParams,
    @SerialName("message-label")
    val messageLabel: LabelParams,
    @SerialName("resend-code-button")
    val resendCodeButton: TextButton,
    @SerialName("change-email-button")
    val changeEmailButton: TextButton,
    @SerialName("skip-button")
    val skipButton: TextButton
)
