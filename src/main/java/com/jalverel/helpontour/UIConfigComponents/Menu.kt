/*
 * Serializable menu model: a separator color read from the "cell-separator-color" key, and
 * sections that each hold a list of items.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Menu (
    @SerialName("cell-separator-color") val cellSeparatorColor: String,
    val sections: List<Section>,
) {
    @Serializable
    class Section (
        val items: List<MenuItem>
    )
}
