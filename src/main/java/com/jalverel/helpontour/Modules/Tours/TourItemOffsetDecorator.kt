package com.jalverel.helpontour.Modules.Tours

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip

/**
 * Spaces the rows: a gap below the art header and below each event card (the cards' side
 * margins come from item_tour).
 */
class TourItemOffsetDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, view.dip(8))
    }
}
