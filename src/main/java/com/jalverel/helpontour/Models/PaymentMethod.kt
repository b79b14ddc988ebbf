/*
 * Gson model of a payment method: a constructor id plus nullable title and method_type strings.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

class PaymentMethod(@SerializedName("id") val id: Int) {
    @SerializedName("title") var title: String? = null
    @SerializedName("method_type") var methodType: String? = null
}
