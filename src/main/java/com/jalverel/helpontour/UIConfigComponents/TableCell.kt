/*
 * Deserializable table-cell styling: background and separator colors come from hyphenated JSON
 * keys, plus the label's parameters.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TableCell(
    @SerialName("background-color")
    val backgroundColor: String,
    @SerialName("separator-color")
    val separatorColor: String,
    val label: LabelParams
)
