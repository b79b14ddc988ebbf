/*
 * Holds styling settings for each screen of a native shopping flow, decoded by
 * kotlinx.serialization from JSON whose hyphenated keys are mapped to properties by @SerialName.
 * Each nested class covers one screen and is reached only through the matching property of the
 * outer class.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is non-null with no default, so decoding fails if any of the five screen sections
 * is absent.
 */
@Serializable
class JoinAndShopNative(
    @SerialName("product-list")
    val productList: ProductList,
    val product: Product,
    val cart: Cart,
    @SerialName("review-order")
    val reviewOrder: ReviewOrder,
    @SerialName("checkout-complete")
    val checkoutComplete: CheckoutComplete
) {
    @Serializable
    class ProductList(
        @SerialName("price-background")
        val priceBackground: String
    )

    @Serializable
    class Product(
        val title: TitleWithLineHeightImpl,
        @SerialName("price-range")
        val priceRange: TitleWithLineHeightImpl
    )

    /**
     * Colors stay raw strings; nothing in this class parses or checks them.
     */
    @Serializable
    class Cart(
        @SerialName("remove-button-text-color")
        val removeButtonTextColor: String,
        @SerialName("remove-confirmation")
        val removeConfirmation: RemoveConfirmation,
        @SerialName("price-titles-label")
        val priceTitlesLabel: TitleImpl,
        @SerialName("price-values-label")
        val priceValuesLabel: TitleImpl
    ) {
        @Serializable
        class RemoveConfirmation(
            @SerialName("title-color")
            val titleColor: String,
            @SerialName("confirm-button-color")
            val confirmButtonColor: String,
            @SerialName("decline-button-color")
            val declineButtonColor: String
        )
    }

    /**
     * Uses the same price label keys as Cart but adds separate total labels.
     */
    @Serializable
    class ReviewOrder(
        @SerialName("edit-button-color")
        val editButtonColor: String,
        @SerialName("price-titles-label")
        val priceTitlesLabel: TitleImpl,
        @SerialName("price-values-label")
        val priceValuesLabel: TitleImpl,
        @SerialName("total-title-label")
        val totalTitleLabel: TitleImpl,
        @SerialName("total-value-label")
        val totalValueLabel: TitleImpl
    )

    /**
     * Its title uses the line-height variant of the label style, as Product does.
     */
    @Serializable
    class CheckoutComplete(
        @SerialName("background-color")
        val backgroundColor: String,
        val title: TitleWithLineHeightImpl
    )
}
