// Stand-in for Play Billing's PurchaseHistoryRecord (the served 4.x has no .sku on it): a past purchase, read from its JSON receipt.
package com.android.billingclient.api

import org.json.JSONObject

class PurchaseHistoryRecord internal constructor(val originalJson: String) {
    val sku: String
        get() = JSONObject(originalJson).optString("productId")
}
