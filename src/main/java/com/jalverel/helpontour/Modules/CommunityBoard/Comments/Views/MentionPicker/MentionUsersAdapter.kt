/*
 * Feeds a RecyclerView of mention candidates. Each name becomes a tappable row, and while
 * isLoadingMode is true one loading row is appended after them. Setting either property rebuilds
 * the cell list, which triggers a full notifyDataSetChanged, so callers only need to assign
 * values. Taps report the name's index through onItemSelection, and contentHeightDP lets the host
 * size the list from the row count.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class MentionUsersAdapter(
        val recyclerView: RecyclerView,
        private val config: CommentsScreen.UsernamePicker
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val MENTION_CELL_TYPE = 0
        private const val LOADING_CELL_TYPE = 1
        const val cellHeightDP = 40f
    }

    /**
     * Toggling this only adds or removes the trailing loading row; the names are kept.
     */
    var isLoadingMode: Boolean = false
        set(value) {
            field = value
            updateCells()
        }
    private var cells: List<Cell> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    public var names: List<String> = emptyList()
        set(strings) {
            field = strings
            this.updateCells()
        }
    var onItemSelection: (Int) -> Unit = {}
    /**
     * Counts the loading row too: three names plus the loading row give 4 * 40 = 160 dp.
     */
    val contentHeightDP: Float
        get() = (itemCount * cellHeightDP)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MENTION_CELL_TYPE -> {
                val view = MentionUserCell(parent.context, config.item)
                // Name and loading rows both get the same 40 dp height, which keeps
                // contentHeightDP exact.
                view.layoutParams = RelativeLayout.LayoutParams(matchParent, view.context.dip(cellHeightDP))
                ItemViewHolder(view)
            }
            else -> {
                val view =
                    MentionUserLoadingCell(
                    context = parent.context,
                    config = config.item)

                view.layoutParams = RelativeLayout.LayoutParams(matchParent, view.context.dip(cellHeightDP))
                LoadingViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only name rows are bound; a loading row takes no data, so other holders fall through.
        when (holder) {
            is ItemViewHolder -> {
                val cell = cells[position]
                holder.cell.textView.text = cell.value
                holder.cell.setOnClickListener {
                    when {
                        // Loading cells are built without a name index, so taps only report rows
                        // whose cell carries one.
                        cell.index != null -> {
                            onItemSelection(cell.index)
                        }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(cells[position].type) {
            Cell.CellType.MENTION_CELL -> MENTION_CELL_TYPE
            Cell.CellType.LOADING_CELL -> LOADING_CELL_TYPE
        }
    }

    override fun getItemCount(): Int = cells.size

    /**
     * Rebuilds from scratch: names become rows indexed 0, 1, 2 and so on, and the loading row, if
     * any, goes last below them.
     */
    private fun updateCells() {
        var updatedCells = mutableListOf<Cell>()
        var i = 0
        for (name in this.names) {
            updatedCells.add(Cell(Cell.CellType.MENTION_CELL, name, i))
            i += 1
        }

        if (this.isLoadingMode) {
            updatedCells.add(Cell(Cell.CellType.LOADING_CELL, null))
        }

        // Assigning through the setter is what notifies the RecyclerView.
        this.cells = updatedCells
    }

    class ItemViewHolder(val cell: MentionUserCell) : RecyclerView.ViewHolder(cell)
    class LoadingViewHolder(val cell: MentionUserLoadingCell) : RecyclerView.ViewHolder(cell)
}
