/*
 * Turns a list of chat messages into RecyclerView rows. The rows can be message cells, an extra
 * loading row after the last message, or one "No comments yet" placeholder. The caller sets items,
 * displayNoItems and displayLoadingCell. Row count, row types and binding all read these values
 * each time RecyclerView asks. Taps on a cell are passed out through the optional callback
 * properties.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.Components.LoadingCell
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Models.UIModels.MessageUIModel
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.CommentItemCell
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.CommentsSimpleTextCell
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.LivestreamChatMessageCell
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen

class CommentsAdapter(
    private val cellBuilder: ChatMessageCellBuilder,
    private val config: CommentsScreen
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onLinkPressed: ((MessageUIModel.MessageURL) -> Unit)? = null
    /**
     * Called with the adapter position taken when the row was bound, not with an item id.
     */
    var onReplyPressed: ((Int) -> Unit)? = null
    var onUsernamePressed: ((String?) -> Unit)? = null
    var onLongTap: ((Int) -> Unit)? = null
    var onMoreButtonTap: ((Int) -> Unit)? = null
    /**
     * When true it overrides everything else: exactly one placeholder row is shown, whatever items
     * holds.
     */
    var displayNoItems = false
    var displayLoadingCell = true
    var items: List<MessageUIModel> = emptyList()

    /**
     * The cast to View throws if cellBuilder returns a cell that is not a View.
     */
    class CommentViewHolder(val cell: ChatMessageCell): RecyclerView.ViewHolder(cell as View)
    class LoadingViewHolder(val cell: LoadingCell): RecyclerView.ViewHolder(cell)
    class NoItemsViewHolder(val cell: CommentsSimpleTextCell): RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder { 
        return when(viewType) {
            // The loading row is tinted with the body label color of message items from the screen
            // config.
            LOADING_CELL_TYPE -> LoadingViewHolder(
                LoadingCell(parent.context, config.messageItem.bodyLabel.color.hexToColor())
            )
            NO_ITEMS_CELL_TYPE -> NoItemsViewHolder(
                CommentsSimpleTextCell(parent.context)
            )
            COMMENT_CELL_TYPE -> CommentViewHolder(
                cellBuilder.createCell(parent.context)
            )
            else -> CommentViewHolder(
                cellBuilder.createCell(parent.context)
            )
        }
    }

    /**
     * Example: with 3 items and the loading flag on, the count is 4, and position 3 becomes the
     * loading row.
     */
    override fun getItemCount() = when {
        displayNoItems -> 1
        displayLoadingCell -> items.size + 1
        else -> items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is CommentViewHolder -> {
                // This index is in range because the comment type only goes to positions below
                // items.size.
                val item = items[position]
                holder.cell.apply {
                    setupWithItem(item)
                    // Callbacks are replaced on every bind, so a recycled cell never keeps the
                    // handlers of its previous row.
                    onLinkTap = {
                        onLinkPressed?.invoke(it)
                    }
                    when (this) {
                        is LivestreamChatMessageCell ->
                            onLongPress = {
                                onLongTap?.invoke(position)
                            }
                        is CommentItemCell -> {
                            onAuthorTap = {
                                onUsernamePressed?.invoke(item.authorLink)
                            }
                            onReplyButtonTap = {
                                onReplyPressed?.invoke(position)
                            }
                            // The qualified this is needed because inside apply the bare name
                            // would mean the cell's own property.
                            onMoreButtonTap = {
                                this@CommentsAdapter.onMoreButtonTap?.invoke(item.id)
                            }
                        }
                    }
                }
            }
            is NoItemsViewHolder -> {
                // Loading holders fall through the when untouched, since their cell needs no data.
                holder.cell.setText("No comments yet", config.infoLabel)
            }
        }
    }

    override fun getItemViewType(position: Int) = when {
        displayNoItems -> NO_ITEMS_CELL_TYPE
        // This position exists only as the extra row added by getItemCount when displayLoadingCell
        // is true.
        position == items.size -> LOADING_CELL_TYPE
        else -> COMMENT_CELL_TYPE
    }

    fun isLoadingCell(position: Int) =
        getItemViewType(position) == LOADING_CELL_TYPE

    companion object {
        private const val COMMENT_CELL_TYPE = 0
        private const val LOADING_CELL_TYPE = 1
        private const val NO_ITEMS_CELL_TYPE = 2
    }
}
