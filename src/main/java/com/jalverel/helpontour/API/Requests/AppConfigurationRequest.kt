/*
 * Declares how the app configuration is fetched, with the result or an ApiError reported through a
 * Completion callback.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Models.app_confguration.AppConfiguration

interface AppConfigurationRequest {
    fun execute(completion: Completion)

    interface Completion {
        // The configuration is nullable, so success may arrive without one.
        fun success(appConfiguration: AppConfiguration?)
        fun failure(error: ApiError)
    }
}
