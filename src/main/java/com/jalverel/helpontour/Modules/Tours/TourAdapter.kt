/*
 * Feeds a RecyclerView with an optional tour art header followed by one row per event. Item
 * positions are split into two sections: section 0 has one item only while art is non-null, and
 * section 1 has one item per entry in dataset. getItemViewType returns the section number as the
 * view type, so onCreateViewHolder and onBindViewHolder pick the cell kind from it. Item taps are
 * reported through onEventSelection as indexes into dataset.
 */
package com.jalverel.helpontour.Modules.Tours

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class TourAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning dataset or art makes no notify call here, so the list is not redrawn by this
     * assignment alone.
     */
    var dataset: Array<EventUIModel> = arrayOf()
    var art: TourArtUIModel? = null

    /**
     * Receives the index into dataset, not the adapter position. With art present, adapter
     * position 2 reports 1.
     */
    var onEventSelection: (Int) -> Unit = {}

    // Section 0 holds the tour art (only when present), section 1 the events.
    companion object {
        private const val numberOfSections = 2
        private const val ART_SECTION = 0
        private const val ITEMS_SECTION = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            ART_SECTION -> return TourAdapter.ArtViewHolder(TourArtCell(parent.context))
            else -> {
                // The root of item_tour must be a TourCell, or this cast throws.
                return TourAdapter.ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tour, parent, false) as TourCell )
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            ART_SECTION -> {
                // If art is null at bind time, the header cell keeps whatever image it already
                // showed.
                art?.let {uiModel ->
                    (holder as ArtViewHolder).artCell.apply {
                        // Binding Glide to the fragment ties the image request to that fragment's
                        // lifecycle.
                        Glide.with(fragment)
                                .load(uiModel.imageUrl)
                                .apply(RequestOptions())
                                .into(imageView)
                        setAspectRatio(uiModel.width, uiModel.height)
                    }
                }
            }
            else -> {
                (holder as ItemViewHolder).also { viewHolder ->
                    val localPosition = positionInSection(ITEMS_SECTION, position)
                    val uiModel = dataset[localPosition]
                    viewHolder.tourCell.apply {
                        locationTextView.text = uiModel.location
                        venueTextView.text = uiModel.venue
                        monthTextView.text = uiModel.month
                        dateTextView.text = uiModel.date
                        // The listener is replaced on every bind, so a recycled cell reports its
                        // current row.
                        setOnClickListener {
                            onEventSelection(localPosition)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        var count = 0
        for(i in (0 until numberOfSections)) {
            count += getItemCountForSection(i)
        }
        return count
    }

    /**
     * Walks the sections, accumulating item counts. With art and three events, position 0 falls in
     * [0,1) and gives 0, and position 2 falls in [1,4) and gives 1. Without art, section 0 spans
     * [0,0) and matches nothing, so position 0 gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        var previousSectionTotal = 0
        for ((currentSection, section) in (0 until numberOfSections).withIndex()) {
            val nextSectionTotal = previousSectionTotal + getItemCountForSection(section)
            if (previousSectionTotal <= position && nextSectionTotal > position) {
                return currentSection
            }
            previousSectionTotal = nextSectionTotal
        }
        // Positions beyond every section fall back to the event cell type.
        return ITEMS_SECTION
    }

    private fun getItemCountForSection(section: Int): Int {
        return when (section) {
            // The art section counts 1 only when art is set. Any section number other than
            // ITEMS_SECTION is treated as the art section.
            ITEMS_SECTION -> dataset.size
            else -> if (art == null) 0 else 1
        }
    }

    private fun positionInSection(section: Int, position: Int): Int {
        var totalItemsBeforeSection = 0
        for (currentSection in 0 until section) {
            totalItemsBeforeSection += getItemCountForSection(currentSection)
        }
        return position - totalItemsBeforeSection
    }

    class ArtViewHolder(val artCell: TourArtCell) : RecyclerView.ViewHolder(artCell)

    class ItemViewHolder(val tourCell: TourCell) : RecyclerView.ViewHolder(tourCell)
}
