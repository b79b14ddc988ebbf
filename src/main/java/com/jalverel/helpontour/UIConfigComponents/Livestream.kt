/*
 * Serializable config holding one required comments screen setting.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

@Serializable
class Livestream(
    val comments: CommentsScreen
)
