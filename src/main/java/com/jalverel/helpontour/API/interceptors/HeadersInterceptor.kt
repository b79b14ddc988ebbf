/*
 * OkHttp interceptor that adds auth, app-info and, when set, correlation headers to each outgoing
 * request before passing it on down the chain.
 */
package com.jalverel.helpontour.API.interceptors

import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.CredentialsStore

import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor(private val credentialsStore: CredentialsStore, private val appInfoHeaderValue: String) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val requestToken = credentialsStore.token

        // An Authorization header set by the caller is kept; the stored token is added only when a
        // token exists and no such header is present.
        if (requestToken != null && !requestBuilder.build().headers().names().contains("Authorization")) {
            val headerPair = NetworkService.buildAuthorizationHeader(requestToken)
            requestBuilder.header(headerPair.first, headerPair.second)
        }

        // header() replaces any value already set under this name rather than adding a second one.
        requestBuilder.header("x-237global-app", appInfoHeaderValue)

        // Added only while AppConfig.correlationId is non-null.
        AppConfig.correlationId?.let { requestBuilder.header("correlationId", it) }

        return chain.proceed(requestBuilder.build())
    }
}
