/*
 * Shows a tour's event list in a recycler view, driven by a TourViewModel that is shared at
 * activity scope. onCreate subscribes to the tour, activityIndicator and networkError live data. A
 * tour update replaces the adapter's events and art. Both tour and indicator updates recompute
 * whether the empty screen or the spinner shows. onResume reloads events each time the fragment
 * comes back to the foreground, and onCreateView builds the TourView and routes item taps to
 * onEventSelect. Error messages appear in a dialog whose button tells the view model the message
 * was dismissed.
 */
package com.jalverel.helpontour.Modules.Tours

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jalverel.helpontour.App
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class TourFragment : NavigationChildFragment() {

    private var view: TourView? = null
    private val adapter = TourAdapter(this)

    private lateinit var viewModel: TourViewModel
    /**
     * Callers replace this to handle taps; the default ignores them.
     */
    var onEventSelect: (Int, String) -> Unit = { _, _->} // first param is Event Id, second param is Event link

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity lets this fragment share one TourViewModel with the activity's
        // other users; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!, TourViewModelFactory(App.tourRepository)).get(TourViewModel::class.java)
        viewModel.tour.observe(this, Observer { tour ->
            tour?.let { tourModel->
                adapter.dataset = tourModel.events.toTypedArray()
                adapter.art = tourModel.art
                adapter.notifyDataSetChanged()
            }
            // This runs even when the tour is null, so the empty or loading state is still
            // recomputed.
            updateEmptyScreenViewAndActivityIndicatorState()
        })

        viewModel.activityIndicator.observe(this, Observer { activityIndicator ->
            updateEmptyScreenViewAndActivityIndicatorState()
        })

        viewModel.networkError.observe(this, Observer {errorMessage->
            if (errorMessage != null) {
                val alertDialog = AlertDialog.Builder(context).create()
                alertDialog.setMessage(errorMessage)
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Lets the view model clear the error once the user has seen it.
                    viewModel.dismissErrorMessage()
                })
                alertDialog.show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        navigationTitle = AppConfig.uiConfig.tour.title

        val ankoComponent = object : AnkoComponent<TourFragment> {
            override fun createView(ui: AnkoContext<TourFragment>): TourView {
                val manager: ViewManager = ui
                val tourView = TourView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                AnkoInternals.addView(manager, tourView)
                return tourView
            }
        }
        view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))
        view?.recyclerView?.adapter = adapter

        // A tap on an event with no link is ignored, so onEventSelect only ever receives a
        // non-null link.
        adapter.onEventSelection = { index ->
            val eventId = viewModel.getEventId(index)
            val eventLink = viewModel.getEventLink(index)
            if (eventLink != null)
                onEventSelect(eventId, eventLink)
        }

        return view
    }

    private fun updateEmptyScreenViewAndActivityIndicatorState() {
        val activityIndicatorIsForegroundVisible = viewModel.activityIndicator.value == true
        val noResults = viewModel.tour.value?.events?.isEmpty() ?: true
        // The empty screen shows only when there are no events and loading is not in progress;
        // with no tour yet and no indicator value it shows.
        view?.emptyScreenView?.visibility = if (noResults && activityIndicatorIsForegroundVisible.not()) View.VISIBLE else View.GONE
        // The spinner shows only while loading with no events, so a reload over three existing
        // events shows neither view.
        view?.progressBar?.visibility = if (activityIndicatorIsForegroundVisible && noResults) View.VISIBLE else View.GONE
    }
}
