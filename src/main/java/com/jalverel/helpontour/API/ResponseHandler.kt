/*
 * Enqueues a Retrofit call and maps its outcome onto two callbacks: a success callback with the
 * possibly-null body, or a failure callback with an ApiError. execute delegates to
 * executeWithHeaders and drops the headers. executeSolidus follows the same flow but parses error
 * bodies with getSolidusApiError.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.Extensions.getApiError
import com.jalverel.helpontour.Extensions.getSolidusApiError

import okhttp3.Headers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T : Any> Call<T>.execute(
    onSuccess: (T?) -> Unit,
    onFailure: (ApiError) -> Unit
) {
    executeWithHeaders({ data, _ -> onSuccess(data)}, onFailure)
}

fun <T : Any> Call<T>.executeWithHeaders(
    onSuccess: (T?, Headers) -> Unit,
    onFailure: (ApiError) -> Unit
) {
    // enqueue returns at once, so both callbacks fire later and the caller must not expect a
    // result on return.
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            ApiRequestLogger.logError(t, call.request())
            // The Throwable is only logged. Callers always get a generic ApiUnknownError for
            // transport failures.
            onFailure(ApiUnknownError())
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // isSuccessful covers 2xx codes. The body can still be null, for example on a 204,
                // which is why onSuccess takes T?.
                onSuccess(response.body(), response.headers())
            } else {
                val apiError = response.getApiError()
                // Errors parsed into ApiDetailedError are passed on without logging. Only other
                // error shapes are logged with the request URL.
                if (apiError !is ApiDetailedError) {
                    ApiRequestLogger.logError(Throwable("Api response error: ${call.request().url()}"), call.request())
                }
                onFailure(apiError)
            }
        }
    })
}

fun <T : Any> Call<T>.executeSolidus(
        onSuccess: (T?) -> Unit,
        onFailure: (ApiError) -> Unit
) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            ApiRequestLogger.logError(t, call.request())
            onFailure(ApiUnknownError())
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                onSuccess(response.body())
            } else {
                val apiError = response.getSolidusApiError()
                // As above, only errors not parsed into SolidusApiError are logged.
                if (apiError !is SolidusApiError) {
                    ApiRequestLogger.logError(Throwable("Api response error: ${call.request().url()}"), call.request())
                }
                onFailure(apiError)
            }
        }
    })
}
