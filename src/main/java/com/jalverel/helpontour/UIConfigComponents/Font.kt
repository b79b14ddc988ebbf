package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

/**
 * Only the file name part of path is used when loading.
 */
@Serializable
class Font(
    val path: String,
    val name: String
)
