/*
 * Error whose text is the localized unauthorized string from app resources.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.App
import com.jalverel.helpontour.R

class ApiUnauthorizedError : ApiError {
    override val description: String get() {
        return App.context.getString(R.string.api_unauthorized_error)
    }
}
