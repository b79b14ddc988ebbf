/*
 * Contract for loading one country's states by numeric id.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.State

interface StateListRequestInterface {
    interface Completion {
        fun success(states: List<State>?)
        fun failure(error: ApiError)
    }

    fun execute(countryId: Int, completion: Completion)
}
