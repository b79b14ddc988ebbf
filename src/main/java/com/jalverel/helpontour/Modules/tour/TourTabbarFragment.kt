/*
 * Hosts the tour tab: a fragment whose only view is an empty container, filled by a
 * NavigationFragment with a TourFragment as its root. Selecting an event pushes either a native
 * EventFragment or a Turbolinks web screen onto the same navigation stack, chosen by
 * AppConfig.uiConfig.event.isNative(). On the web screen, the adapter callbacks send presale links
 * to the in-app browser, other web links to the activity's browser, and unauthorized errors to a
 * dialog.
 */
package com.jalverel.helpontour.Modules.tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.Tours.TourFragment
import com.jalverel.helpontour.Modules.event.original.EventFragment
import com.jalverel.helpontour.Modules.event.turbolinks.EventAdapter
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksFragment

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.relativeLayout

class TourTabbarFragment : Fragment() {
    /**
     * Generated once per fragment instance, so the child transaction in onViewCreated targets the
     * same container that onCreateView builds.
     */
    private val contentViewId = View.generateViewId()
    /**
     * Created along with the fragment and kept for its lifetime; every event screen is pushed
     * through it.
     */
    private val navFragment = NavigationFragment()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            object : AnkoComponent<TourTabbarFragment> {
                override fun createView(ui: AnkoContext<TourTabbarFragment>) = with(ui) {
                    relativeLayout {
                        id = contentViewId
                    }
                }
            }.createView(AnkoContext.create(inflater.context, this@TourTabbarFragment))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.toolbarManager?.hideToolbar()

        // Puts navFragment into the container built in onCreateView.
        val childTransaction = childFragmentManager.beginTransaction()
        childTransaction.replace(contentViewId, navFragment)
        childTransaction.commit()

        val tourFragment = TourFragment()
        navFragment.pushRootFragment(tourFragment)
        // The callback receives both eventId and link but uses only one of them, depending on the
        // config.
        tourFragment.onEventSelect = { eventId, link ->
            if (AppConfig.uiConfig.event.isNative()) {
                showNativeEventScreen(eventId)
            } else {
                showEventScreen(link)
            }
        }
    }

    private fun showNativeEventScreen(eventId: Int) {
        // The event id is passed in the arguments bundle under the key "eventId".
        val args = Bundle()
        args.putInt("eventId", eventId)
        val eventFragment = EventFragment()
        eventFragment.arguments = args
        navFragment.push(eventFragment)
    }

    private fun showEventScreen(link: String) {
        val turbolinksAdapter = EventAdapter()
        // When the in-app browser is dismissed, forceReload is invoked if the adapter has one set,
        // reloading the event page.
        turbolinksAdapter.onPresaleCodeLink = { url ->
            openInInternalBrowser(url) {
                turbolinksAdapter.forceReload?.invoke()
            }
        }

        // This is a hard cast, so a host that is not MainActivity throws ClassCastException here,
        // unlike the safe cast in openInInternalBrowser.
        turbolinksAdapter.onOpenWebLink = { url ->
            (activity as MainActivity).openBrowser(url)
        }

        turbolinksAdapter.onNotAuthorizedError = {
            handleNotAuthorizedError()
        }

        val eventTurbolinksFragment = TurbolinksFragment.create(link, turbolinksAdapter)
        navFragment.push(eventTurbolinksFragment)
    }

    private fun handleNotAuthorizedError() {
        // The dialog text is the description of a new ApiUnauthorizedError.
        val error = ApiUnauthorizedError()
        val mainActivity = activity as MainActivity
        AlertDialog.Builder(mainActivity)
                .setMessage(error.description)
                .setNeutralButton("Sign Up") { dialog, _ ->
                    dialog.dismiss()
                    // The neutral button dismisses the dialog and then calls signOut on the
                    // activity; Cancel only closes the dialog.
                    mainActivity.signOut()
                }
                .setNegativeButton("Cancel", null)
                .show()
    }

    /**
     * Uses a safe cast. When the host is not MainActivity, nothing opens and onDismiss is never
     * called.
     */
    internal fun openInInternalBrowser(link: String, onDismiss: () -> Unit) {
        (activity as? MainActivity)?.openBrowser(link, onDismiss = onDismiss)
    }
}
