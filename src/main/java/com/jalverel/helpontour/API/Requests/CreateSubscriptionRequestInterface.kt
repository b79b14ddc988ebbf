/*
 * Contract for submitting a subscription receipt, answering through Completion with plain success
 * or an ApiError.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError

interface CreateSubscriptionRequestInterface {
    fun subscribeUsingReceiptData(receipt: String, completion: Completion)
    interface Completion {
        fun success()
        fun failure(error: ApiError)
    }
}
