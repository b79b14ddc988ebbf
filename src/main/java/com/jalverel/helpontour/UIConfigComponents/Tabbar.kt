/*
 * Models tab bar styling and its tab items as decoded by kotlinx.serialization, with hyphenated or
 * underscored JSON keys mapped through SerialName. An item's role comes only from its type string,
 * which the extension properties compare against fixed values.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
     * An item whose type matches none of the strings below gets false from every is-property.
     */
    @Serializable
    class Item(
        val type: String,
        val text: String,
        val icon: String
    )
}

val Tabbar.Item.isUpdates get() = this.type == "updates"
val Tabbar.Item.isTour get() = this.type == "tour"
val Tabbar.Item.isTourWeb get() = this.type == "tour-web"
val Tabbar.Item.isJoinNative get() = this.type == "join-native"
val Tabbar.Item.isShopNative get() = this.type == "shop-native"
val Tabbar.Item.isJoinWeb get() = this.type == "join-web"
val Tabbar.Item.isShopWeb get() = this.type == "shop-web"
val Tabbar.Item.isScanAR get() = this.type == "scan-ar"
val Tabbar.Item.isCommunityBoard get() = this.type == "community-board"
val Tabbar.Item.isProfile get() = this.type == "profile"

/**
 * Both return false for an empty items list, and one matching item anywhere in the list is enough.
 */
fun Tabbar.containsNativeTour() = this.items.any { it.isTour }
fun Tabbar.containsTourWeb() = this.items.any { it.isTourWeb }
