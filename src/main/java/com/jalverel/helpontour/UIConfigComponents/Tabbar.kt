package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are hyphenated except item_label, which uses an underscore. Renaming any
 * SerialName breaks decoding.
 */
@Serializable
class Tabbar(
    @SerialName("background-color")
    val backgroundColor: String,
    @SerialName("selected-item-tint-color")
    val selectedItemTintColor: String,
    @SerialName("not-selected-item-tint-color")
    val notSelectedItemTintColor: String,
    @SerialName("item_label")
    val itemLabel: LabelWithStateListParams,
    val items: List<Item>
) {
    /**
     * Every field is required with no default.
     */
    @Serializable
    class Item(
        val type: String,
        val text: String,
        val icon: String
    )
}
