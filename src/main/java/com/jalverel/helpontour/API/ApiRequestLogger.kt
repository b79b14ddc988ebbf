/*
 * Sends context about a failed request to Crashlytics as log lines, then records the exception.
 * Details of the last intercepted request are added only when its URL matches the failing one,
 * with Set-Cookie headers dropped. The current user id is logged either way.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.App
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Request

class ApiRequestLogger {
    companion object {
        fun logError(error: Throwable, request: Request) {
            val lastRequestInfoInterceptor = NetworkService.getInstance().lastRequestInfoInterceptor
            // The shared interceptor keeps only the latest request, so a URL mismatch means its
            // data came from another request.
            if (request.url().toString() == lastRequestInfoInterceptor.url) {
                val headersMap = lastRequestInfoInterceptor.headers?.toMultimap()?.filterKeys { it != "Set-Cookie" } ?: emptyMap()
                FirebaseCrashlytics.getInstance().log(headersMap.toString())
                FirebaseCrashlytics.getInstance().log("url: ${request.url()}")
                FirebaseCrashlytics.getInstance().log("status code: ${lastRequestInfoInterceptor.statusCode ?: "null"})")
                FirebaseCrashlytics.getInstance().log("body: ${lastRequestInfoInterceptor.body ?: ""}")
            }

            FirebaseCrashlytics.getInstance().log("user-id: ${App.userRepository.user?.id ?: "null"}")
            FirebaseCrashlytics.getInstance().recordException(error)
        }
    }
}
