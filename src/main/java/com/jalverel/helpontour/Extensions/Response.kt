/*
 * Maps an unsuccessful Retrofit response to an ApiError subtype by HTTP status. Where a message is
 * expected, it is read from the error body, and ApiUnknownError is returned when that yields
 * nothing.
 */
package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.API.ApiClientError
import com.jalverel.helpontour.API.ApiDetailedError
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiServerError
import com.jalverel.helpontour.API.ApiServiceTemporaryUnavailableError
import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.API.ApiUnknownError
import com.jalverel.helpontour.API.SolidusApiError
import com.jalverel.helpontour.dictFromJson
import retrofit2.Response

fun <T : Any> Response<T>.getApiError(): ApiError {
    // Branch order matters: 401 and 422 must be tested before the 400..499 range, and 503 before
    // 500..599, or they would be reported as generic client or server errors.
    return when {
        code() == 401 -> ApiUnauthorizedError()
        code() == 422 -> ApiErrorHelper.getDetailedErrorMessage(errorBody()?.bytes())
                ?.let { detailedErrorMessage -> ApiDetailedError(detailedErrorMessage) }
                ?: ApiUnknownError()
        code() in 400..499 -> ApiErrorHelper.getErrorMessage(errorBody()?.bytes())
                ?.let { errorMessage -> ApiClientError(
                        errorMessage,
                        code()
                ) }
                ?: ApiUnknownError()
        code() == 503 -> ApiServiceTemporaryUnavailableError()
        code() in 500..599 -> ApiErrorHelper.getErrorMessage(errorBody()?.bytes())
                ?.let { errorMessage -> ApiServerError(
                        errorMessage,
                        code()
                ) }
                ?: ApiUnknownError()
        else -> ApiUnknownError()
    }
}

fun <T : Any> Response<T>.getSolidusApiError(): ApiError {
    if(code() != 422) {
        return getApiError()
    }
    // For 422, the body is decoded to a string and parsed into a dictionary for SolidusApiError; a
    // missing body gives ApiUnknownError.
    return errorBody()?.bytes()?.let {
        val jsonString = String(it)
        SolidusApiError(jsonString.dictFromJson())
    } ?: ApiUnknownError()
}
