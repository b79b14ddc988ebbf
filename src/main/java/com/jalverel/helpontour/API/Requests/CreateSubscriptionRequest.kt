/*
 * Registers a subscription by posting the given receipt string to api/subscriptions, marked as
 * activated with google, and passes the outcome on to Completion.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.API.execute
import com.jalverel.helpontour.Extensions.toRequestBody

class CreateSubscriptionRequest : CreateSubscriptionRequestInterface {

    var networkService = NetworkService.getInstance()

    override fun subscribeUsingReceiptData(
        receipt: String,
        completion: CreateSubscriptionRequestInterface.Completion) {

        networkService.buildService()
            .create(CreateSubscriptionService::class.java)
            .retrieve(mapOf("receipt_data" to receipt, "activated_with" to "google").toRequestBody())
            .execute(
                onSuccess = {
                    completion.success()
                },
                onFailure = { error ->
                    completion.failure(error)
                })
    }
}
