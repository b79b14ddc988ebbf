/*
 * Fetches the current user and stores a non-null result in the user repository. It copies the
 * response's Set-Cookie header into the WebView CookieManager under the API base URL, and only
 * then calls the optional success callback. Errors skip all of this and go only to the optional
 * failure callback.
 */
package com.jalverel.helpontour.API.services

import android.webkit.CookieManager
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.Requests.UserMeRequestInterface
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Data.UserRepository
import com.jalverel.helpontour.Models.User
import okhttp3.Headers

class UpdateCurrentUserService(private val request: UserMeRequestInterface,
                               private val userRepository: UserRepository) {
    fun update(onSuccess: ((User?)->Unit)? = null,
               onFail: ((ApiError)->Unit)? = null) {

        request.execute(object: UserMeRequestInterface.Completion {
            override fun success(user: User?, headers: Headers) {
                user?.let{userRepository.user = it}

                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                // OkHttp's Headers lookup returns the last Set-Cookie value when there are
                // several. Nothing is stored when the header is absent.
                headers["Set-Cookie"]?.let{cookieManager.setCookie(AppConfig.apiBaseUrl, it)}

                onSuccess?.invoke(user)
            }

            override fun failure(error: ApiError) {
                onFail?.invoke(error)
            }
        })
    }
}
