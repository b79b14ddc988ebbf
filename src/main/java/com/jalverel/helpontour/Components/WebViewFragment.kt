/*
 * Shows a web page in a fragment that takes its title, subtitle and URL from arguments and drives
 * the host MainActivity's toolbar and bottom navigation. onCreate must run before onCreateView,
 * because onCreateView reads the stored title, subtitle and link. onCreateView builds the layout,
 * keeps its WebView and ProgressBar in fields and hooks the client's page callbacks to them. Each
 * page start or finish then toggles the spinner and shows a toolbar back icon while the WebView
 * has history.
 */
package com.jalverel.helpontour.Components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Misc.CustomWebViewClient
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import android.view.ViewManager

open class WebViewFragment: Fragment() {

    companion object {
        const val kTitleArgument = "kTitleArgument"
        const val kSubtitleArgument = "kSubtitleArgument"
        const val kLinkArgument = "kLinkArgument"
    }

    protected var navbarTitle: String? = null
    protected var navbarSubtitle: String? = null
    protected var link: String? = null

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    val client = CustomWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each value is copied only when the argument is present, so a missing key leaves the
        // field at its previous value, null by default.
        if (arguments?.getString(kTitleArgument) != null) {
            navbarTitle = arguments?.getString(kTitleArgument)
        }
        if (arguments?.getString(kSubtitleArgument) != null) {
            navbarSubtitle = arguments?.getString(kSubtitleArgument)
        }
        if (arguments?.getString(kLinkArgument) != null) {
            link = arguments?.getString(kLinkArgument)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Toolbar setup
        with(activity as MainActivity) {
            // Requires the host to be a MainActivity; the toolbar is reset first so icons from an
            // earlier screen are cleared before this screen sets its own.
            resetToolbarState()
            toolbarManager?.setToolbarVisible(true)
            setTitle(navbarTitle, navbarSubtitle)
            // Refresh reloads the link from the arguments, not the page the user has since
            // navigated to.
            setToolbarRightIcon(RefreshButton(context!!)) {
                webView?.loadUrl(link)
            }
            setBottomNavigationViewVisible(true)
        }

        // UI
        val ankoComponent = object : AnkoComponent<WebViewFragment> {
            override fun createView(ui: AnkoContext<WebViewFragment>): WebViewFragmentView {
                val manager: ViewManager = ui
                // Builds the custom view by hand inside the Anko context and adds it to that
                // context's view manager.
                val view = WebViewFragmentView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                AnkoInternals.addView(manager, view)
                return view
            }
        }
        // Passing false means Anko does not set this view as the activity's content; the fragment
        // returns it instead.
        val view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        webView = view.webView
        progressBar = view.progressBar
        // These lambdas read the fields when they run, so they act on the views assigned just
        // above.
        client.onPageStarted = {
            progressBar?.visibility = View.VISIBLE
            updateBackButtonVisibility()
        }
        client.onPageFinished = {
            progressBar?.visibility = View.GONE
            updateBackButtonVisibility()
        }
        webView?.webViewClient = client
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.domStorageEnabled = true
        webView?.loadUrl(link)
        return view
    }

    private fun updateBackButtonVisibility() {
        // A missing WebView counts as no history, which hides the back icon.
        var canGoBack = webView?.canGoBack() ?: false
        (activity as? MainActivity)?.apply {
            if (canGoBack) {
                // The icon is set again on every page event; tapping it steps back one history
                // entry.
                setToolbarLeftIcon(BackButton(context!!)) {
                    webView?.goBack()
                }
            } else {
                setToolbarLeftIcon(null)
            }
        }
    }
}
