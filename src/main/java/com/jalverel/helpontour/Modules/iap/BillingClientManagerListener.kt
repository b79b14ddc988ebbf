/*
 * Receives purchase results, already-owned notices and errors from BillingClientManager.
 */
package com.jalverel.helpontour.Modules.iap

import com.android.billingclient.api.Purchase

interface BillingClientManagerListener {
    fun onPurchasesUpdated(purchases: List<Purchase>)
    fun onItemAlreadyOwned()
    fun onError(reason: String?)
}
