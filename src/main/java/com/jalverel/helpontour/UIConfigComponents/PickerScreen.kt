/*
 * Picker screen styling decoded by kotlinx.serialization, with the cell look nested under the
 * "cell" key.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PickerScreen(
    val cell: PickerCell
){
    /**
     * Both colors stay unparsed strings and, lacking defaults, are required keys.
     */
    @Serializable
    class PickerCell(
        @SerialName("background-color")
        val backgroundColor: String,
        @SerialName("separator-color")
        val separatorColor: String,
        val label: LabelParams
    )
}
