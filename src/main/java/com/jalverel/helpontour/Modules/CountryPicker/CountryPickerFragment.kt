/*
 * Shows a scrollable country picker and reports the chosen country code through callbacks. In
 * onCreate it gets a view model scoped to the activity, passes it the selected code, and builds an
 * adapter from the view model's titles. onCreateView builds a PickerView, attaches that adapter,
 * scrolls to the checked row, and sends cancel and selection to onClose and onItemSelection.
 * onCreate must run before onCreateView, because onCreateView relies on the adapter and view model
 * it creates.
 */
package com.jalverel.helpontour.Modules.CountryPicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.jalverel.helpontour.Misc.RegionInfoProvider
import com.jalverel.helpontour.Modules.Picker.PickerView

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class CountryPickerFragment : Fragment() {

    /**
     * Without this name, the generated setter for onClose would have the same JVM signature as
     * setOnClose below and clash with it.
     */
    @set:JvmName("assignOnClose")
    var onClose: () -> Unit = {}

    fun setOnClose(onClose: () -> Unit) { this.onClose = onClose }
    var onItemSelection: (String) -> Unit = {}
    /**
     * Before onCreate the view model is still null, so only the value is stored here; onCreate
     * then copies it in.
     */
    var selectedCountryCode : String? by Delegates.observable(null as String?) { _, _, value ->
        viewModel?.selectedCountryCode = value
    }

    private var viewModel : CountryPickerViewModel? = null
    private var adapter : CountryPickerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val regionInfoProvider = RegionInfoProvider.instance
        val factory = CountryPickerViewModelFactory(regionInfoProvider)
        // Scoping to the activity keeps one instance per activity across fragment re-creation. The
        // double-bang throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity !!, factory).get(CountryPickerViewModel::class.java)
        viewModel?.selectedCountryCode = selectedCountryCode

        val countryTitles = viewModel !!.getCountryTitles()
        adapter = CountryPickerAdapter(countryTitles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds the picker view inside the Anko context and attaches it
        val ankoComponent = object : AnkoComponent<CountryPickerFragment> {
            override fun createView(ui: AnkoContext<CountryPickerFragment>): PickerView {
                val manager: ViewManager = ui
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                val pickerView = PickerView(context)
                AnkoInternals.addView(manager, pickerView)
                return pickerView
            }
        }
        val view = ankoComponent.createView(AnkoContext.create(inflater.context, this))
        val recyclerView = view.recyclerView
        recyclerView?.setAdapter(adapter)
        view.onCancel = { onClose() }
        // Scrolls the list so the row matching the selected code starts in view.
        viewModel?.checkedCountryIndex?.let {
            recyclerView?.layoutManager?.scrollToPosition(it)
        }
        // The adapter passes a row index, which is mapped back to a code; for example, index 3
        // gives countries[3].code. The picker closes before the code is reported.
        adapter?.onCountrySelection = {
            onClose()
            onItemSelection(viewModel !!.getCountryCode(it))
        }

        return view
    }

}
