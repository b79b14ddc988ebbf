/*
 * Error whose description is read straight from a detailed error body, with no fallback.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.Models.DetailedErrorMessage

class ApiDetailedError(val errorMessage: DetailedErrorMessage) : ApiError {
    override val description: String get() {
        return errorMessage.errorDescription
    }
}
