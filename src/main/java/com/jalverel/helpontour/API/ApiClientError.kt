/*
 * Error with status code; a missing body description falls back to generic unknown-error text.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.Models.ErrorMessage

open class ApiClientError(val errorMessage: ErrorMessage, val statusCode: Int) : ApiError {
    override val description: String get() {
        return errorMessage.errorDescription ?: ApiUnknownError.getErrorMessage()
    }
}
