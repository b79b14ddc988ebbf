package com.jalverel.helpontour.API

import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Misc.AppStateSwitcher
import com.jalverel.helpontour.Models.Tokens

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH

/**
 * OkHttp calls authenticate on a 401; a returned request is retried, while null ends the attempt
 * and the 401 reaches the caller.
 */
class TokenRefresher(
    private val credentialsStore: CredentialsStore,
    private val baseUrl: String,
    internal val appStateSwitcher: AppStateSwitcher
) : Authenticator {

    companion object {
        const val refreshTokenPath = "api/token"
    }

    private var tokenLastUpdateDate: Date? = null

    override fun authenticate(route: Route?, response: Response): Request? {
        //If request was a refresh token request - leave it as is
        if (response.request().url().encodedPath().contains(refreshTokenPath) && response.request().method() == "PATCH")
            return null
        //Do not try to refresh token if user is not signed - request will already contain correct headers
        if (!credentialsStore.isSignedIn())
            return null
        // Taken before waiting on the refreshToken lock, so a call that waited sees a newer
        // tokenLastUpdateDate and reuses the fresh token.
        val callDate = Date()
        return if (refreshToken(callDate)) {
            val header = NetworkService.buildAuthorizationHeader(credentialsStore.token!!)
            response.request().newBuilder().header(header.first, header.second).build()
        }
        else {
            // Switch to signedOut state on UI rendering thread
            GlobalScope.launch {
                withContext(Dispatchers.Main)
                {
                    appStateSwitcher.switchToSignedOutState(null)
                }
            }
            // Wait a bit to switch happened
            Thread.sleep(1000)
            //you don't know what you have in credentials, return not authorised. That should lead to log out.
            return null
        }
    }

    /**
     * Synchronized so concurrent 401s run a single refresh; later callers take the early return.
     */
    @Synchronized
    private fun refreshToken(initiationDate: Date): Boolean {
        // Token was already refreshed after this call started
        if (tokenLastUpdateDate != null && tokenLastUpdateDate!! > initiationDate)
            return true
        // Refresh your access_token using a synchronous api request
        val httpClient = OkHttpClient().newBuilder()
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        httpClient.addInterceptor(logInterceptor)
        val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(httpClient.build()).addConverterFactory(
            GsonConverterFactory.create()).build()

        val service = retrofit.create(Service::class.java)
        val refreshToken = credentialsStore.refreshToken ?: ""
        val header = NetworkService.buildAuthorizationHeader(refreshToken)
        //try to refresh access_token
        val signInResponse = service.signIn(mapOf(header)).execute()
        if (!signInResponse.isSuccessful) {
            return false
        }
        // A success with no body counts as a failed refresh.
        val tokens = signInResponse.body() ?: return false
        // Store the new tokens
        credentialsStore.setTokens(tokens.accessToken, tokens.refreshToken)
        // Set only after the new tokens are stored, so callers skipping the refresh read the new
        // token.
        tokenLastUpdateDate = Date()
        return true
    }

    interface Service {
        @PATCH(refreshTokenPath)
        fun signIn(@HeaderMap authorizationHeader: Map<String, String>): Call<Tokens>
    }
}
