// Stand-in for Turbolinks Android's TurbolinksSession (com.basecamp.turbolinks is not served): one shared WebView that loads visits and reports to an adapter.
package com.basecamp.turbolinks

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Loads each visited URL in its WebView, shown in the [TurbolinksView] given to [view]. Links the
 * user taps are not followed: they go to the adapter as `visitProposedToLocationWithAction(url,
 * "advance")`. The end of a visit is reported as `onPageFinished()` and then `visitCompleted()`, or
 * as `requestFailedWithStatusCode(status)` / `onReceivedError(code)` when the page fails.
 */
class TurbolinksSession private constructor(context: Context) {

    // Lets the one WebView follow the activity it is shown in.
    private val webViewContext = MutableContextWrapper(context)
    private val applicationContext: Context = context.applicationContext

    val webView: WebView = WebView(webViewContext).apply {
        settings.javaScriptEnabled = true
        webViewClient = SessionWebViewClient()
    }

    private var adapter: TurbolinksAdapter? = null
    private var turbolinksView: TurbolinksView? = null

    // State of the current visit: finished pages report once, and a failed visit does not complete.
    private var visitInProgress = false
    private var visitFailed = false

    companion object {
        private const val ACTION_ADVANCE = "advance"

        private var default: TurbolinksSession? = null

        /** The session shared by the whole application (a new one for a new application instance). */
        @JvmStatic
        fun getDefault(context: Context?): TurbolinksSession {
            val ctx = requireNotNull(context) { "TurbolinksSession needs a context" }
            val current = default
            if (current != null && current.applicationContext === ctx.applicationContext) return current
            return TurbolinksSession(ctx).also { default = it }
        }
    }

    fun activity(activity: Activity?): TurbolinksSession {
        activity?.let { webViewContext.baseContext = it }
        return this
    }

    fun adapter(adapter: TurbolinksAdapter): TurbolinksSession {
        this.adapter = adapter
        return this
    }

    fun view(turbolinksView: TurbolinksView): TurbolinksSession {
        this.turbolinksView = turbolinksView
        turbolinksView.attachWebView(webView)
        return this
    }

    fun visit(location: String) {
        turbolinksView?.attachWebView(webView)
        visitInProgress = true
        visitFailed = false
        webView.loadUrl(location)
    }

    /** Stops the page being loaded and forgets the current visit; the next visit loads afresh. */
    fun resetToColdBoot() {
        webView.stopLoading()
        visitInProgress = false
        visitFailed = false
    }

    private fun proposeVisit(location: String) {
        adapter?.visitProposedToLocationWithAction(location, ACTION_ADVANCE)
    }

    private fun failVisit(report: TurbolinksAdapter.() -> Unit) {
        if (!visitInProgress) return
        visitFailed = true
        adapter?.report()
    }

    private inner class SessionWebViewClient : WebViewClient() {

        // Called for link taps before API 24 (redirects cannot be told apart there).
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            proposeVisit(url)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Server redirects of the visited page and sub-frame navigations load as they are.
            if (!request.isForMainFrame) return false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect) return false
            proposeVisit(request.url.toString())
            return true
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (request.isForMainFrame) {
                failVisit { requestFailedWithStatusCode(errorResponse.statusCode) }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) {
                failVisit { onReceivedError(error.errorCode) }
            }
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            if (!visitInProgress) return
            visitInProgress = false
            val adapter = adapter ?: return
            adapter.onPageFinished()
            if (!visitFailed) adapter.visitCompleted()
        }
    }
}
