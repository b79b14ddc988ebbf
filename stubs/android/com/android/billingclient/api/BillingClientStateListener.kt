// Stand-in for Play Billing's BillingClientStateListener (the served 4.x lacks the API the app calls): the connection callbacks.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
