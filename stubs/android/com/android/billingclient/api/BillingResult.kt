// Stand-in for Play Billing's BillingResult (the served 4.x lacks the API the app calls): the outcome of a billing call.
package com.android.billingclient.api

/** [responseCode] is one of [BillingClient.BillingResponseCode]. */
class BillingResult internal constructor(val responseCode: Int)
