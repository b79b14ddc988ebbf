/*
 * Records the URL, body, headers and status of the latest response in public fields that each call
 * overwrites, so readers only ever see the last exchange.
 */
package com.jalverel.helpontour.API.interceptors

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Used to capture last request info
 */
class LastRequestInfoInterceptor : Interceptor {
    var requestHashCode: Int? = null
    var url: String? = null
    var body: String? = null
    var headers: Headers? = null
    var statusCode: Int? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        requestHashCode = response.request().hashCode()
        url = response.request().url().toString()
        val source = response.body()?.source()
        // Buffer the entire body.
        source?.request(Long.MAX_VALUE)
        val buffer = source?.buffer()
        try {
            // Reading from a clone leaves the buffered bytes in place, so whatever consumes the
            // response body later still gets all of it.
            body = buffer?.clone()?.readString(charset("UTF-8"))
        } catch (e: Throwable) {
        }
        headers = response.headers()
        statusCode = response.code()

        return response
    }
}
