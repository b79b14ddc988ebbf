/*
 * Retries a request while it keeps getting HTTP 429, sleeping between attempts with capped
 * exponential backoff and jitter.
 */
package com.jalverel.helpontour.API.interceptors

import android.util.Log

import kotlin.math.min
import kotlin.math.pow

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries requests answered with 429 using exponential backoff with jitter.
 */
class RetryRequestInterceptor : Interceptor {
    companion object {
        const val maximumAttempts = 5
        val cap = 10.0 // maximum seconds to sleep
        val base = 1.0 // amount of time to sleep for the first backoff
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)

        var retryCount = 0
        // Allows at most maximumAttempts retries, six calls in total; any other status ends the
        // loop at once.
        while (!response.isSuccessful && response.code() == 429 && retryCount < maximumAttempts) {
            retryCount++

            val waitPeriod = calculateSleepInterval(retryCount)
            Log.d(this::class.java.name, "Retry request: $request; interval: $waitPeriod milliseconds")

            // This blocks the calling thread, and the old response is closed before the request is
            // sent again.
            Thread.sleep(waitPeriod)
            response.close()
            response = chain.proceed(request)
        }

        return response
    }

    private fun calculateSleepInterval(attempt: Int): Long {
        // Half the capped exponential plus a random share of it, so attempt 1 waits 1–2 s and
        // attempt 4 waits 5–10 s.
        val temp = min(cap, base * 2.0.pow(attempt)) / 2.0
        return ((temp + Math.random() * temp) * 1000).toLong()
    }
}
