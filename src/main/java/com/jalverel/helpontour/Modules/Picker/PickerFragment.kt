/*
 * Hosts a picker list and buffers its state until the view exists. Items, loading mode, selected
 * index and scroll position are kept on the fragment. After onCreateView builds a PickerView and a
 * PickerAdapter for its recyclerView, the fragment copies these values into the adapter, and the
 * observable setters forward later changes to it. Selection events from the adapter reach
 * onItemSelected, and the view's cancel action reaches onClose.
 */
package com.jalverel.helpontour.Modules.Picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.fragment.app.Fragment
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class PickerFragment : Fragment() {
    /**
     * Kept so that a scroll requested before the view exists can be applied in onCreateView.
     */
    private var positionToScroll: Int? = null

    private val castedView: PickerView? get() = view as? PickerView
    private var pickerAdapter: PickerAdapter? = null

    var onItemSelected: (Int) -> Unit = {}
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit setOnClose
     * function below, which has the same signature.
     */
    @set:JvmName("assignOnClose")
    var onClose: () -> Unit = {}

    fun setOnClose(onClose: () -> Unit) { this.onClose = onClose }

    /**
     * While pickerAdapter is still null the new value is only stored; onCreateView copies it into
     * the adapter later.
     */
    var isLoadingMode: Boolean by Delegates.observable(false) { _, _, newValue ->
        pickerAdapter?.isLoadingMode = newValue
    }
    var items: List<String> by Delegates.observable(emptyList()) { _, _, newValue ->
        pickerAdapter?.items = newValue
    }
    var selectedIndex: Int? by Delegates.observable(null as Int?) { _, _, newValue ->
        pickerAdapter?.selectedIndex = newValue
    }

    /**
     * Before the view exists castedView is null, so only positionToScroll is recorded.
     */
    fun scrollToIndex(index: Int) {
        positionToScroll = index
        castedView?.recyclerView?.scrollToPosition(index)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return with(inflater.context) {
            val ankoComponent = object : AnkoComponent<PickerFragment> {
                override fun createView(ui: AnkoContext<PickerFragment>): PickerView {
                    val manager: ViewManager = ui
                    val pickerView = PickerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0))
                    AnkoInternals.addView(manager, pickerView)
                    return pickerView
                }
            }
            // The AnkoContext has this fragment as owner; createView adds the PickerView to that
            // context and returns it as the fragment's root view.
            val view = ankoComponent.createView(AnkoContext.create(inflater.context, this@PickerFragment))
            // If the view has no recyclerView, no adapter is created and the observable setters
            // have nothing to forward to.
            view.recyclerView?.let { recyclerView ->
                val adapter = PickerAdapter(recyclerView)
                pickerAdapter = adapter
                recyclerView.adapter = adapter
                adapter.onItemSelection = { onItemSelected(it) }
                adapter.items = items.toList()
                adapter.isLoadingMode = isLoadingMode
                positionToScroll?.let {
                    recyclerView.scrollToPosition(it)
                }
                // Only a non-null index is pushed, so the adapter keeps its own default when
                // nothing was selected.
                if (selectedIndex != null) {
                    pickerAdapter?.selectedIndex = selectedIndex
                }
            }
            view.onCancel = {
                    onClose()
            }

            view
        }
    }
}
