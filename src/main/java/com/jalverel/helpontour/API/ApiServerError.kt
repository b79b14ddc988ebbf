/*
 * Server-side failure, with the same body and status handling as client errors.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.Models.ErrorMessage

class ApiServerError(errorMessage: ErrorMessage, statusCode: Int) : ApiClientError(errorMessage, statusCode)
