// Stand-in for Play Billing's SkuDetailsParams (the served 4.x lacks the API the app calls): which SKUs of which type to look up.
package com.android.billingclient.api

class SkuDetailsParams private constructor(internal val skusList: List<String>, internal val skuType: String) {

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var skusList: List<String>? = null
        private var skuType: String? = null

        fun setSkusList(skusList: List<String>): Builder {
            this.skusList = skusList.toList()
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build(): SkuDetailsParams = SkuDetailsParams(
            requireNotNull(skusList) { "The SKU list must be set." },
            requireNotNull(skuType) { "The SKU type must be set." }
        )
    }
}
