/*
 * Error whose text is the localized temporary-unavailability string, read each time description is
 * accessed.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.App
import com.jalverel.helpontour.R

class ApiServiceTemporaryUnavailableError : ApiError {
    override val description: String get() {
        return App.context.getString(R.string.api_temporary_unavailable_error)
    }
}
