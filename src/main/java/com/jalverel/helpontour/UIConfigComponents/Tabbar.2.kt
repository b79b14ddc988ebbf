package com.jalverel.helpontour.UIConfigComponents

/**
 * Matches are exact and case-sensitive, so an unrecognised type string satisfies none of these
 * checks.
 */
fun Tabbar.Item.isUpdates() = this.type == "updates"
fun Tabbar.Item.isTour() = this.type == "tour"
fun Tabbar.Item.isTourWeb() = this.type == "tour-web"
fun Tabbar.Item.isJoinNative() = this.type == "join-native"
fun Tabbar.Item.isShopNative() = this.type == "shop-native"
fun Tabbar.Item.isJoinWeb() = this.type == "join-web"
fun Tabbar.Item.isShopWeb() = this.type == "shop-web"
fun Tabbar.Item.isScanAR() = this.type == "scan-ar"
fun Tabbar.Item.isCommunityBoard() = this.type == "community-board"
fun Tabbar.Item.isProfile() = this.type == "profile"

/**
 * Native and web tours are separate types, so both checks can be true. Either is false for empty
 * items.
 */
fun Tabbar.containsNativeTour() = this.items.any { it.isTour() }
fun Tabbar.containsTourWeb() = this.items.any { it.isTourWeb() }
