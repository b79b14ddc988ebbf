package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

/**
 * All three hex strings are required, so decoding fails if any key is missing.
 */
@Serializable
class StateListColor(
    val normal: String,
    val highlighted: String,
    val disabled: String
)
