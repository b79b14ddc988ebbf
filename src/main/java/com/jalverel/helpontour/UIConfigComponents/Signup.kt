/*
 * Holds signup screen settings decoded with kotlinx.serialization from kebab-case JSON keys, where
 * each text can carry links that pair a piece of text with a target.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only promoMessagesText may be missing from the input and then becomes null, while every other
 * key is required for decoding to succeed.
 */
@Serializable
class Signup(
    @SerialName("promo-emails-text")val promoEmailsText: TextWithLinks,
    @SerialName("promo-messages-text")val promoMessagesText: TextWithLinks? = null,
    @SerialName("terms-and-privacy-policy-text")val termsAndPrivacyPolicyText: TextWithLinks,
    @SerialName("checkbox-text-color")val checkboxTextColor: String,
    @SerialName("navbar-title")val navbarTitle: String,
    @SerialName("confirm-button-text")val confirmButtonText: String,
    @SerialName("phone-number-input-visible")val phoneNumberInputVisible: Boolean
) {
    /**
     * When links is missing from the input it is null rather than an empty list.
     */
    @Serializable
    class TextWithLinks(
        val text: String,
        val links: List<Link>? = null
    ) {
        @Serializable
        class Link(
            val text: String,
            val link: String
        )
    }
}
