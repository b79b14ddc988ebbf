/*
 * Builds a full-size web page view with a centered loading spinner. The client's page-start and
 * page-finish hooks recompute whether back navigation is possible and notify the host through the
 * callback properties. The finish hook also hides the spinner and passes the page title on.
 * Nothing loads until reload is called, which opens the url given to the constructor.
 */
package com.jalverel.helpontour.Modules.Browser

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Extensions.toColor
import com.jalverel.helpontour.Misc.CustomWebViewClient
import com.jalverel.helpontour.R

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._RelativeLayout

@SuppressLint("ViewConstructor")
class WebBrowserView(private val url: String, context: Context) : _RelativeLayout(context) {
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Changed only by updateBackButtonVisibility, which runs on every page start and finish.
     */
    var backButtonVisible: Boolean = false
        private set
    var onBackButtonVisibilityChanged: () -> Unit = {}
    var onPageFinished: (title: String?) -> Unit = {}

    init {
        backgroundColorResource = R.color.white
        webView = webView {
            // The client's lambdas read webView and progressBar only when a page event fires,
            // after init has assigned both.
            webViewClient = createWebClient()
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
        }.lparams(matchParent, matchParent)
        progressBar = progressBar {
            setIndeterminateIndicatorTint(R.color.colorPrimary_0_6.toColor())
        }.lparams(wrapContent, wrapContent) {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }

    private fun createWebClient() : CustomWebViewClient {
        var webViewClient = CustomWebViewClient()
        // Hides the spinner, and nothing here shows it again, so later loads run without it.
        webViewClient.onPageFinished = {
            progressBar?.visibility = View.GONE
            updateBackButtonVisibility()
            onPageFinished(webView?.title)
        }
        webViewClient.onPageStarted = {
            updateBackButtonVisibility()
        }
        return webViewClient
    }

    private fun updateBackButtonVisibility() {
        // Stays false while webView is null.
        backButtonVisible = webView?.canGoBack() ?: false
        onBackButtonVisibilityChanged()
    }

    /**
     * Always loads the constructor url, not the page currently shown.
     */
    fun reload() {
        webView?.loadUrl(url)
    }

    fun goBack() {
        webView?.goBack()
    }
}

/**
 * Anko DSL builder: creates the view, adds it to the enclosing layout, then applies init to it.
 */
inline fun ViewManager.webBrowserView(url: String, init: WebBrowserView.() -> Unit = { }): WebBrowserView {
    return ankoView({ WebBrowserView(url, it) }, theme = 0, init = init)
}
