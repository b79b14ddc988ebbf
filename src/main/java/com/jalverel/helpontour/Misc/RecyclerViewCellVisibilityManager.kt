package com.jalverel.helpontour.Misc

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Reports positions entering and leaving the visible window; only LinearLayoutManager lists are
 * tracked.
 */
class RecyclerViewCellVisibilityManager(
    private val recyclerViewRef: WeakReference<RecyclerView>,
    var onCellDisplayed: ((Int) -> Unit)? = null,
    var onCellHidden : ((Int) -> Unit)? = null) {

    init {
        recyclerView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            recalculate(recyclerView)
        }
    } // Visible cells are also recalculated on layout changes, not only on scroll

    private val recyclerView: RecyclerView?
        get() = recyclerViewRef.get()

    private var range : IntRange? = null

    private fun getCurrentRange(recyclerView: RecyclerView?) : IntRange? {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        return if(layoutManager != null) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            IntRange(firstVisibleItemPosition, lastVisibleItemPosition)
        } else {
            null
        }
    }

    private fun recalculate(recyclerView: RecyclerView?) {

        val newRange = getCurrentRange(recyclerView)

        // Only differences are reported: moving from 0..4 to 2..6 hides 0 and 1 and displays 5 and
        // 6. Negative positions are skipped because the layout manager returns -1 when nothing is
        // visible.
        // A range still unknown (no layout manager at construction) counts as nothing visible.
        if (newRange == null || newRange == range) return
        val oldRange = range ?: IntRange.EMPTY

        ((oldRange.minus(newRange)))
            .forEach { if (it >= 0) { onCellHidden?.invoke(it) } }

        (newRange.minus(oldRange))
            .forEach { if (it >= 0) { onCellDisplayed?.invoke(it) } }

        range = newRange
    }

    init {
        range = getCurrentRange(recyclerView)
        // Cells visible at construction are announced immediately, so only callbacks passed to the
        // constructor receive them.
        range?.forEach { if (it >= 0) { onCellDisplayed?.invoke(it) } }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recalculate(recyclerView)
            }
        })
    }
}
