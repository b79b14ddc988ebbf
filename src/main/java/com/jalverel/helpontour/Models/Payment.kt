/*
 * Gson model of a payment; the nested payment_method object and payment_method_id are each filled
 * from their own key.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class Payment(@SerializedName("id") val id: Int) {
    @SerializedName("amount") var amount: String? = null
    @SerializedName("display_amount") var displayAmount: String? = null
    @SerializedName("payment_method") var paymentMethod: PaymentMethod? = null
    @SerializedName("payment_method_id") var paymentMethodId: Int? = null
}
