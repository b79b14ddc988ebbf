/*
 * Shows the details of one event. The event id is read from the fragment arguments in onCreate,
 * and an EventView is built with Anko. The view's taps are wired to back navigation, the browser
 * and an email composer, and the view is bound to an EventViewModel made from the app's tour
 * repository and that id. Live data from the view model drives every part of the view. Loading
 * runs on each resume, and a network error message appears in a dialog whose OK button tells the
 * view model to dismiss it.
 */
package com.jalverel.helpontour.Modules.event.original

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import java.net.URL
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class EventFragment : NavigationChildFragment() {

    private var eventId: Int = 0
    private lateinit var eventView: EventView
    private lateinit var viewModel: EventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without arguments, and a bundle without the
        // key yields an id of 0.
        eventId = arguments!!.getInt("eventId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as MainActivity).resetToolbarState()

        // Creates the EventView in the Anko context and returns it, so the fragment keeps a typed
        // reference rather than a generic View.
        val ankoComponent = object : AnkoComponent<EventFragment> {
            override fun createView(ui: AnkoContext<EventFragment>): EventView {
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0)
                val view = EventView(context)
                AnkoInternals.addView(ui, view)
                return view
            }
        }

        // The false flag keeps Anko from setting the view as content, because the framework
        // attaches the view returned from onCreateView.
        eventView = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))

        eventView.onContactSupportTap = { openEmailComposer() }
        // If no navigation fragment is held, or its reference has been cleared, the tap does
        // nothing.
        eventView.onBackButtonTap = { navigationFragment?.get()?.pop() }
        eventView.onLinkTap = { url: URL -> (activity as MainActivity).openBrowser(url.toURI().toString()) }

        // Must follow the eventView assignment, since every observer writes into it. The observers
        // live as long as this view, so a view made again from the back stack does not add more.
        setupViewModel()

        return eventView
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen asks the view model to load again.
        viewModel.loadEvents()
    }

    private fun setupViewModel() {

        val factory = EventViewModelFactory(
            App.tourRepository,
            eventId
        )

        // Scoped to this fragment, so the same view model survives view recreation, and the
        // factory is used only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(EventViewModel::class.java)

        viewModel.title.observe(viewLifecycleOwner, Observer { eventView.setTitle(it ?: "") })
        viewModel.subtitle.observe(viewLifecycleOwner, Observer { eventView.setSubtitle(it ?: "") })
        viewModel.information.observe(viewLifecycleOwner, Observer { eventView.setInformation(it ?: "") })
        viewModel.links.observe(viewLifecycleOwner, Observer { eventView.setLinks(it ?: listOf()) })
        // The spinner shows only while loading with no title yet. For example, a reload after the
        // title "Day 1" is shown keeps the spinner hidden.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer { eventView.setProgressBarVisible(viewModel.title.value.isNullOrEmpty() and (it ?: false)) })
        viewModel.isErrorState.observe(viewLifecycleOwner, Observer { eventView.setErrorState(it ?: false) })

        viewModel.networkError.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(dialogMessage: String?) {

                // A null message opens no dialog.
                dialogMessage?.let {

                    val alertDialog = AlertDialog.Builder(context).create()
                    alertDialog.setMessage(dialogMessage)
                    alertDialog.setButton(
                        AlertDialog.BUTTON_NEUTRAL,
                        "OK",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            viewModel.dismissErrorMessage()
                        }
                    )
                    alertDialog.show()
                }
            }
        })
    }

    private fun openEmailComposer() {
        val intent = Intent(Intent.ACTION_SEND)
        // EXTRA_EMAIL takes an array of recipient addresses, not a single string.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.supportEmail))
        intent.type = "text/html"
        // Wrapping the intent in a chooser lets the user pick which app sends the mail.
        startActivity(Intent.createChooser(intent, "Send mail"))
    }
}
