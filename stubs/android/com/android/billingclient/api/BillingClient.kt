// Stand-in for Play Billing's BillingClient (no store service here, and the served 4.x lacks this API): connects, lists the asked SKUs, and answers unpaid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.UUID

/**
 * A store with no payment behind it. Connecting always succeeds; a SKU query answers one
 * [SkuDetails] per asked id; a launched purchase flow ends with USER_CANCELED (the user did not
 * pay) unless [purchaseResponder] says otherwise, and a SKU bought through this client is then
 * owned: buying it again ends with ITEM_ALREADY_OWNED and it shows in the purchase history.
 * Every answer arrives on the main thread, after the call returns.
 */
class BillingClient private constructor(
    private val context: Context,
    private val purchasesUpdatedListener: (BillingResult, List<Purchase>?) -> Unit
) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: ((BillingResult, List<Purchase>?) -> Unit)? = null

        /** This store never makes pending purchases, so there is nothing to switch on. */
        fun enablePendingPurchases(): Builder = this

        fun setListener(listener: (BillingResult, List<Purchase>?) -> Unit): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient =
            BillingClient(context, requireNotNull(listener) { "A purchases-updated listener must be set." })
    }

    companion object {
        // Answered while not connected (not one of the codes the app names).
        private const val SERVICE_DISCONNECTED = -1

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)

        /**
         * Test hook only: whether the user pays for the SKU of a launched purchase flow. The
         * default never pays, so every flow ends unpaid (USER_CANCELED). No app code sets it.
         */
        @JvmStatic
        var purchaseResponder: (sku: String) -> Boolean = { false }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var connected = false
    /** Purchases made through this client, with their SKU type. */
    private val ownedPurchases = mutableListOf<Pair<String, Purchase>>()

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            connected = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: (BillingResult, List<SkuDetails>?) -> Unit) {
        mainHandler.post {
            if (!connected) {
                listener(BillingResult(SERVICE_DISCONNECTED), null)
            } else {
                // No price list stands behind this store, so the price is left empty.
                listener(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it, params.skuType, "") })
            }
        }
    }

    /** The flow's outcome goes to the builder's listener; the returned result only says it started. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return BillingResult(SERVICE_DISCONNECTED)
        val details = params.skuDetails
        mainHandler.post {
            when {
                ownedPurchases.any { it.second.sku == details.sku } ->
                    purchasesUpdatedListener(BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null)
                purchaseResponder(details.sku) -> {
                    val purchase = newPurchase(details.sku)
                    ownedPurchases.add(details.type to purchase)
                    purchasesUpdatedListener(BillingResult(BillingResponseCode.OK), listOf(purchase))
                }
                else -> purchasesUpdatedListener(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun queryPurchaseHistoryAsync(skuType: String, listener: (BillingResult, List<PurchaseHistoryRecord>?) -> Unit) {
        mainHandler.post {
            if (!connected) {
                listener(BillingResult(SERVICE_DISCONNECTED), null)
            } else {
                val records = ownedPurchases.filter { it.first == skuType }.map { PurchaseHistoryRecord(it.second.originalJson) }
                listener(BillingResult(BillingResponseCode.OK), records)
            }
        }
    }

    private fun newPurchase(sku: String): Purchase {
        val json = JSONObject()
            .put("orderId", "GPA." + UUID.randomUUID())
            .put("packageName", context.packageName)
            .put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("purchaseToken", UUID.randomUUID().toString())
            .put("acknowledged", false)
        return Purchase(json.toString())
    }
}
