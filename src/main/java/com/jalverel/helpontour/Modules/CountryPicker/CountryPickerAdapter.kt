/*
 * Shows a list of country names in a RecyclerView with one CountryPickerCell per holder, and
 * reports taps through the onCountrySelection callback as list indexes.
 */
package com.jalverel.helpontour.Modules.CountryPicker

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CountryPickerAdapter(val countries: List<String>) : RecyclerView.Adapter<CountryPickerAdapter.CountryPickerViewHolder>() {

    /**
     * Does nothing by default; callers assign it to learn which index in countries was tapped.
     */
    var onCountrySelection: (index: Int) -> Unit = { index ->
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryPickerViewHolder {
        return CountryPickerViewHolder(CountryPickerCell(parent.context))
    }

    override fun onBindViewHolder(holder: CountryPickerViewHolder, position: Int) {
        holder.countryPickerCell.textView.text = countries[position]
        // Rebinding a recycled holder replaces its listener, so the captured position always
        // matches the text just set.
        holder.countryPickerCell.setOnClickListener {
            onCountrySelection(position)
        }
    }

    override fun getItemCount(): Int = countries.size


    class CountryPickerViewHolder(val countryPickerCell: CountryPickerCell) : RecyclerView.ViewHolder(countryPickerCell)

}
