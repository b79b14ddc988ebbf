/*
 * Declares how a collected AR target is submitted by name. Success hands back a CollectARResponse
 * that may be null.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.CollectARResponse

interface CollectARRequest {
    fun execute(targetName: String, completion: Completion )

    interface Completion {
        fun success(response: CollectARResponse?)
        fun failure(error: ApiError)
    }
}
