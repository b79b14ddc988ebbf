package com.jalverel.helpontour.Modules.Updates.views

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

/**
 * Leaves a gap below each post cell of the feed; the other cells keep no offset.
 */
class UpdatesItemOffsetDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (view is UpdatesPostView) {
            outRect.bottom = view.dip(24)
        }
    }
}
