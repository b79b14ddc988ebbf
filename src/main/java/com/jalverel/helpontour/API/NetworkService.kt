/*
 * Builds the app's single Retrofit client over OkHttp, with response caching, request-info
 * capture, header injection, retries and a token-refreshing authenticator. getInstance makes a new
 * instance on every call, but the Retrofit object lives in the companion and is built by the first
 * buildService call. Later instances therefore reuse that object, whatever base URL or stores they
 * were given. The companion also computes the app-info header once.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.API.interceptors.HeadersInterceptor
import com.jalverel.helpontour.API.interceptors.LastRequestInfoInterceptor
import com.jalverel.helpontour.API.interceptors.RetryRequestInterceptor
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Misc.AppStateSwitcher
import android.os.Build
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkService(private var baseUrl: String,
                     private val credentialsStore: CredentialsStore,
                     private val appStateSwitcher: AppStateSwitcher)
{
    // One interceptor for all instances: the client is built once, so only its interceptor sees requests.
    val lastRequestInfoInterceptor: LastRequestInfoInterceptor = sharedLastRequestInfoInterceptor

    init {
        // Retrofit rejects a base URL whose path does not end in a slash, so .../v1 becomes
        // .../v1/.
        if (!baseUrl.endsWith("/"))
            baseUrl += "/"
    }

    companion object {
        private var retrofitInstance: Retrofit? = null

        private val sharedLastRequestInfoInterceptor = LastRequestInfoInterceptor()

        fun getInstance(): NetworkService = NetworkService(AppConfig.apiBaseUrl, App.credentialsStore, App.appStateSwitcher)

        // Identifies the app package, platform, version and build in request headers
        val appInfoHeaderValue: String

        /**
         * Runs once, on first companion access, and needs App.context to be ready by then.
         */
        init {
            with(App.context) {
                val packageManager = packageManager
                val packageName = packageName
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = packageInfo.versionName
                // longVersionCode exists from Android P onward; older devices get the int
                // versionCode widened to Long.
                val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
                }
                appInfoHeaderValue = "id:$packageName/platform:android/version:$versionName/build:$versionCode"
            }
        }

        /**
         * Returns a Pair; for example, token abc gives (Authorization, Bearer abc).
         */
        fun buildAuthorizationHeader(token: String) = "Authorization" to "Bearer $token"
    }

    fun buildService(): Retrofit {
        if (retrofitInstance == null) {
            // OkHttp runs these interceptors in the order added. The cache holds 10 * 1024 * 1024
            // = 10,485,760 bytes in cacheDir, and the authenticator is consulted on 401 replies.
            val httpClient = OkHttpClient().newBuilder()
                .cache(Cache(App.context.cacheDir, 10 * 1024 * 1024))
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
                .addInterceptor(lastRequestInfoInterceptor)
                .addInterceptor(HeadersInterceptor(credentialsStore, appInfoHeaderValue))
                .addInterceptor(RetryRequestInterceptor())
                .authenticator(TokenRefresher(credentialsStore, baseUrl, appStateSwitcher))
                .build()

            retrofitInstance = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callers on the main thread, as Retrofit does on a device.
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
                .build()
        }

        // The cast is needed because the companion var cannot be smart-cast to non-null.
        return retrofitInstance as Retrofit
    }
}
