// Stand-in for Play Billing's BillingFlowParams (the served 4.x lacks the API the app calls): the product a purchase flow is for.
package com.android.billingclient.api

class BillingFlowParams private constructor(internal val skuDetails: SkuDetails) {

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder {
            this.skuDetails = skuDetails
            return this
        }

        fun build(): BillingFlowParams = BillingFlowParams(requireNotNull(skuDetails) { "The SkuDetails must be set." })
    }
}
