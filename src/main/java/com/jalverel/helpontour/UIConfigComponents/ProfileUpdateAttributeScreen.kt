/*
 * Serializable holder of two TitleImpl texts, a title and a hint.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

@Serializable
class ProfileUpdateAttributeScreen(
    val title: TitleImpl,
    val hint: TitleImpl
)
