/*
 * Runs subscription purchases through a BillingClientManager and confirms them with a server
 * request. Callers load SKU details with getProducts and then call buyProduct, which stores the
 * chosen pair and launches the billing flow. The manager later reports back through the listener
 * methods, which find the purchase by SKU and send its JSON as a receipt. Each step sets
 * onLoadingState true and then false around its work and reports problems through purchaseFailed.
 * The instance registers itself as a listener on construction, and finish undoes that
 * registration.
 */
package com.jalverel.helpontour.Modules.iap

import android.app.Activity
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.CreateSubscriptionRequest
import com.jalverel.helpontour.API.Requests.CreateSubscriptionRequestInterface
import com.jalverel.helpontour.Models.IAPProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class InAppPurchasesManager constructor(
        private val manager: BillingClientManager,
        private val request: CreateSubscriptionRequestInterface = CreateSubscriptionRequest()
) : BillingClientManagerListener {

    var purchaseSucceeded: () -> Unit = {}
    var purchaseFailed: (String?) -> Unit = { _ -> }
    var onLoadingState: (isLoading: Boolean) -> Unit = {}
    /**
     * Holds the product last passed to buyProduct. Listener callbacks do nothing until it is set,
     * and nothing clears it, so later updates are still matched against it.
     */
    private var lastProductPair: Pair<IAPProduct, SkuDetails>? = null

    init {
        manager.addListener(this)
    }

    fun finish() {
        manager.removeListener(this)
    }

    fun getProducts(skus: List<String>, completion: (List<SkuDetails>) -> Unit) {
        onLoadingState(true)
        manager.runWhenConnected({
            loadProducts(skus) { results ->
                onLoadingState(false)
                // A non-OK billing response arrives as null and is reported as a failure with no
                // message.
                if (results != null) {
                    completion(results)
                } else {
                    purchaseFailed(null)
                }
            }
        }, {
            onLoadingState(false)
            purchaseFailed(null)
        })
    }

    fun buyProduct(pair: Pair<IAPProduct, SkuDetails>, activity: Activity) {
        onLoadingState(true)
        manager.runWhenConnected({
            // Loading stops as soon as the flow launches. The outcome arrives later through
            // onPurchasesUpdated, onItemAlreadyOwned or onError.
            onLoadingState(false)
            lastProductPair = pair
            val skuDetails = pair.second
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            manager.client.launchBillingFlow(activity, params)
        }, {
            onLoadingState(false)
            purchaseFailed(null)
        })
    }

    // region - Private -
    internal fun loadProducts(skus: List<String>, completion: (List<SkuDetails>?) -> Unit) {
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skus).setType(BillingClient.SkuType.SUBS)
        // Only subscription SKUs are queried, and any response code other than OK yields null.
        manager.client.querySkuDetailsAsync(params.build()) { result, skuDetails ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {

                completion(skuDetails)
            } else {
                completion(null)
            }
        }
    }

    private fun acknowledgePurchases(receipt: String) {
        onLoadingState(true)
        // Both outcomes clear the loading state before calling back, and a failure forwards the
        // API error's description.
        request.subscribeUsingReceiptData(receipt, object: CreateSubscriptionRequestInterface.Completion {
            override fun success() {
                onLoadingState(false)
                purchaseSucceeded()
            }
            override fun failure(error: ApiError) {
                onLoadingState(false)
                purchaseFailed(error.description)
            }
        })
    }
    // endregion

    // region - BillingClientManagerListener -
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        val pair = lastProductPair ?: return

        // Takes the last purchase whose SKU matches the pending product; if none matches, nothing
        // is reported.
        val purchase = purchases.findLast { it.sku == pair.second.sku }
        purchase?.let {
            acknowledgePurchases(it.originalJson)
        }
    }

    override fun onItemAlreadyOwned() {
        val pair = lastProductPair ?: return
        val sku = pair.second?.sku ?: return

        // For an already-owned subscription, the purchase history is searched for the same SKU,
        // and that record's JSON goes through the same acknowledgement as a new purchase.
        manager.client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { result, history ->
            if(result.responseCode == BillingClient.BillingResponseCode.OK) {

                val record = history?.find { it.sku == sku }
                record?.let {
                    acknowledgePurchases(it.originalJson)
                }
            } else {
                // A failed history query is reported as a failure with no reason.
                onError(null)
            }
        }
    }

    override fun onError(reason: String?) {
        purchaseFailed(reason)
    }

    // endregion
}
