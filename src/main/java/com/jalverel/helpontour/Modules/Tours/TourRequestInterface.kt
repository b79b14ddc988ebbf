/*
 * A tour request is run with execute and reports to Completion, either with a Tour that may be
 * null or with an ApiError.
 */
package com.jalverel.helpontour.Modules.Tours

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.Tour

interface TourRequestInterface {

    interface Completion {

        fun success(tour: Tour?)
        fun failure(error: ApiError)
    }

    fun execute(completion: Completion)
}
