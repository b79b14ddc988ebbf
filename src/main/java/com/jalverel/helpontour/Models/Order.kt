/*
 * Gson model of an order. The id arrives through the constructor, and every other JSON key fills a
 * nullable property that stays null when the key is absent. isComplete and isCart compare the raw
 * state string.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Order(@SerializedName("id") val id: Int) {
    @SerializedName("number") var number: String? = null
    @SerializedName("state") var state: String? = null
    @SerializedName("line_items") var lineItems: List<LineItem>? = null
    @SerializedName("checkout_steps") var checkoutSteps: List<String>? = null
    @SerializedName("ship_address") var shipAddress: Address? = null
    @SerializedName("bill_address") var billAddress: Address? = null
    @SerializedName("payment_methods") var paymentMethods: List<PaymentMethod>? = null
    @SerializedName("payments") var payments: List<Payment>? = null

    /**
     * The totals are kept as the strings received, and nothing here parses them.
     */
    @SerializedName("payment_total") var paymentTotal: String? = null
    @SerializedName("display_ship_total") var displayShipTotal: String? = null
    @SerializedName("display_tax_total") var displayTaxTotal: String? = null
    @SerializedName("display_item_total") var displayItemTotal: String? = null
    @SerializedName("total") var total: String? = null
    @SerializedName("display_total") var displayTotal: String? = null
    @SerializedName("credit_cards") var creditCards: List<CreditCard>? = null

    /**
     * Kotlin's nullable equals returns false when state is null, so an order without a state is
     * neither complete nor a cart, and matching is case-sensitive.
     */
    fun isComplete(): Boolean {
        return state.equals("complete")
    }

    fun isCart(): Boolean {
        return state.equals("cart")
    }
}
