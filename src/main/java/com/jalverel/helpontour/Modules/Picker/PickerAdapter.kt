/*
 * Feeds a RecyclerView a list of string choices, highlights the selected one and reports taps
 * through onItemSelection. In loading mode it shows one loading cell instead. Changing items or
 * selectedIndex rebinds everything.
 */
package com.jalverel.helpontour.Modules.Picker

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.R

import kotlin.properties.Delegates

import org.jetbrains.anko.setBackgroundColorResource

class PickerAdapter(val recyclerView: RecyclerView) : androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Resetting the adapter forces fresh views, because onCreateViewHolder picks the holder type
     * from this flag and every row shares one view type.
     */
    var isLoadingMode: Boolean by Delegates.observable(false) { _, _, _ ->
        recyclerView.adapter = null
        recyclerView.adapter = this
    }

    var items: List<String> by Delegates.observable(emptyList()) { _, _, _ -> notifyDataSetChanged() }
    var selectedIndex: Int? by Delegates.observable(null as Int?) { _, _, _ -> notifyDataSetChanged() }
    var onItemSelection: (Int) -> Unit = { _ -> Unit }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (isLoadingMode) LoadingViewHolder(PickerLoadingItemCell(parent.context)) else ItemViewHolder(PickerItemCell(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.cell.textView.text = items[position]

            // The listener is replaced on each bind, so a reused cell reports the position it was
            // last bound to.
            holder.cell.setOnClickListener {
                onItemSelection(position)
            }

            // For example, selectedIndex 2 darkens position 2 and resets every other reused cell
            // to transparent.
            holder.cell.setBackgroundColorResource(when {
                selectedIndex != null && position == selectedIndex -> R.color.black17
                else -> R.color.transparent
            })
        }
    }

    override fun getItemCount(): Int {
        // The loading row is never an ItemViewHolder, so binding it does nothing.
        return if (isLoadingMode) 1 else items.count()
    }

    class ItemViewHolder(val cell: PickerItemCell) : RecyclerView.ViewHolder(cell)
    class LoadingViewHolder(val cell: PickerLoadingItemCell) : RecyclerView.ViewHolder(cell)
}
