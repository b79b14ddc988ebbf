/*
 * Forwards WebView page-start and page-finish events to optional callbacks, and lets a callback
 * decide whether a navigation is taken over instead of loaded in the WebView.
 */
package com.jalverel.helpontour.Misc

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient: WebViewClient() {

    public var onPageStarted: (()->Unit)? = null
    public var onPageFinished: (()->Unit)? = null
    public var shouldOverrideUrlLoading: ((url: Uri)-> Boolean)? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        onPageStarted?.invoke()
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        onPageFinished?.invoke()
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val url = request?.url
            // Copying the mutable property into a local lets Kotlin smart-cast it to non-null
            // before the call.
            val shouldOverrideListener = shouldOverrideUrlLoading
            // Only on API 24+, where isRedirect exists, do non-redirect requests reach the
            // listener; redirects, a missing listener or older devices fall back to default
            // handling.
            if((request != null) && (url != null) && !request.isRedirect && (shouldOverrideListener != null)){
                return shouldOverrideListener(url)
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
