// Stand-in for Play Billing's Purchase (the served 4.x has no Purchase.sku): a purchase, read from its JSON receipt.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase internal constructor(val originalJson: String) {
    val sku: String
        get() = JSONObject(originalJson).optString("productId")
}
