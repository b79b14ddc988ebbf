/*
 * Fallback error text: the localized unknown-error string with the support email filled in.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.R

class ApiUnknownError : ApiError {
    override val description: String get() {
        return getErrorMessage()
    }

    companion object {
        /**
         * Also used by ApiClientError when a body has no description.
         */
        fun getErrorMessage(): String {
            return String.format(App.context.getString(R.string.api_unknown_error), AppConfig.supportEmail)
        }
    }
}
