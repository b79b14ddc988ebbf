/*
 * Runs the app-configuration request. On success it stores any non-null configuration in the
 * repository, then passes the result to the optional success callback. On failure it passes the
 * ApiError only to the optional failure callback.
 */
package com.jalverel.helpontour.API.services

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.AppConfigurationRequest
import com.jalverel.helpontour.Data.AppConfigurationRepository
import com.jalverel.helpontour.Models.app_confguration.AppConfiguration

class UpdateAppConfigurationService(private val request: AppConfigurationRequest,
                                    private val appConfigurationRepository: AppConfigurationRepository) {

    fun update(onSuccess: ((AppConfiguration?)->Unit)? = null,
               onFail: ((ApiError)->Unit)? = null) {
        request.execute(object: AppConfigurationRequest.Completion {
            override fun success(appConfiguration: AppConfiguration?) {
                // A null configuration leaves the stored one unchanged, but onSuccess still
                // receives the null.
                appConfiguration?.let{appConfigurationRepository.appConfiguration = it}
                onSuccess?.invoke(appConfiguration)
            }

            override fun failure(error: ApiError) {
                onFail?.invoke(error)
            }
        })
    }
}
