/*
 * Holds sign-in UI configuration decoded by kotlinx.serialization, where each @SerialName maps a
 * kebab-case key such as "navbar-title" to a typed field.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Signin (
    @SerialName("reset-password-button") val resetPasswordButton: TextButton,
    @SerialName("account-input") val accountInput: AccountInput,
    @SerialName("navbar-title") val navbarTitle: String,
    @SerialName("confirm-button-text") val confirmButtonText: String
) {
    /**
     * Wraps the account field's settings in its own serialized object, which currently carries
     * only the placeholder text.
     */
    @Serializable
    class AccountInput (
        @SerialName("placeholder-text") val placeholderText: String
    )
}
