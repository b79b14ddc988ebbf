/*
 * Shows one link in a Turbolinks web view as a navigation child screen. create stores the link in
 * the arguments bundle and wraps the given adapter in a ProxyAdapter. onCreate installs a reload
 * callback and a title handler on that proxy. onViewCreated builds the session and visits the
 * link, and onDestroy clears the reload callback. The adapter is held only in a field set by
 * create, so an instance built any other way has a null adapter, gets no session, and openLink
 * visits nothing.
 */
package com.jalverel.helpontour.Modules.turbolinks

import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager

import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.basecamp.turbolinks.TurbolinksSession

import org.jetbrains.anko.AnkoContext

class TurbolinksFragment : NavigationChildFragment() {

    /**
     * Non-null asserted: reading this throws if the fragment was built without create or the
     * argument is missing.
     */
    private val link: String
        get() = arguments!!.getString(LINK_ARGUMENT_ID)!!

    // View
    private var turbolinksView: TurbolinksFragmentView? = null

    // Turbolinks
    private var turbolinksSession: TurbolinksSession? = null
    private var adapter: ProxyAdapter? = null

    companion object {
        private const val LINK_ARGUMENT_ID = "linkArgumentId"

        fun create(link: String, adapter: HelpOnTourTurbolinksAdapter) = TurbolinksFragment().apply {
            arguments = Bundle().apply {
                putString(LINK_ARGUMENT_ID, link)
            }
            this.adapter = ProxyAdapter(adapter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Always resets the session to a cold boot, but revisits the link only while a view
        // exists; before setupSession has run the session is null and nothing happens.
        adapter?.forceReload = {
            turbolinksSession?.resetToColdBoot()
            if (view != null) {
                openLink()
            }
        }
        // Uses the loaded page's title as the screen title, but blanks it when the lowercased
        // title matches a URL pattern, so a page titled "Example.com/help" gives an empty title.
        adapter?.onVisitCompletedHandler = {
            val sessionTitle = turbolinksSession?.webView?.title ?: ""
            val title = if (Patterns.WEB_URL.matcher(sessionTitle.toLowerCase()).matches()) "" else sessionTitle
            updateTitle(title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback lives on the wrapped adapter, which outlives this fragment, so it is
        // cleared here to stop calls into a destroyed fragment.
        adapter?.forceReload = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        with (inflater.context) {
            // The view is kept in a field because setupSession needs its inner TurbolinksView.
            turbolinksView = TurbolinksFragmentComponent().createView(AnkoContext.create(this, this@TurbolinksFragment))
            return turbolinksView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSession()
        openLink()
    }

    private fun setupSession() {
        adapter?.also { adapter ->
            with(TurbolinksSession.getDefault(activity)) {
                // Binds the library's default session to this activity, the proxy adapter and the
                // inner TurbolinksView; the !! requires onCreateView to have run first.
                turbolinksSession = activity(activity).adapter(adapter).view(turbolinksView!!.turbolinksView)
            }

            val cookieManager = CookieManager.getInstance()
            // Third-party cookie acceptance is set per WebView and exists only from API 21, so
            // older versions keep the default behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(turbolinksSession!!.webView, true)
            }
        }
    }

    private fun openLink() {
        turbolinksSession?.visit(link)
        // Clears the title until visitCompleted supplies the page's own title.
        updateTitle("")
    }

    private fun updateTitle(title: String) {
        // Without a navigation parent, the title goes to the host's toolbar when the host is a
        // MainActivity; navigationTitle is set in both cases.
        if (this.navigationFragment?.get() == null) {
            (activity as? MainActivity)?.updateToolbarTitle(title)
        }

        navigationTitle = title
    }
}
