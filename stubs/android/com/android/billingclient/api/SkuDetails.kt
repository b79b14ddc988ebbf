// Stand-in for Play Billing's SkuDetails (the served 4.x lacks the API the app calls): a product as the store lists it.
package com.android.billingclient.api

class SkuDetails internal constructor(
    val sku: String,
    internal val type: String,
    val price: String
)
