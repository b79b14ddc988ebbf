/*
 * Adapter for a RecyclerView that shows a feed of posts with an optional create-post button,
 * category switch and trailing loading row. Setting categories, posts or displayLoadingCell
 * rebuilds the cell list in a fixed order. Replacing that list, or changing the selected category,
 * refreshes the whole data set. Binding fills each post view from its model and forwards taps,
 * with the post id, to the public callback properties. Those properties are read when a tap
 * happens, so they can be reassigned at any time.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.Components.LoadingCell
import com.jalverel.helpontour.Models.UIModels.PostUIModel

class UpdatesAdapter(
    private val displayAuthor: Boolean,
    private val displayViewCommentsButton: Boolean,
    private val displayCreatePostButton: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Int view types that getItemViewType returns and onCreateViewHolder maps back to a holder.
     */
    companion object {
        private const val POST_CELL_TYPE : Int = 0
        private const val LOADING_CELL_TYPE : Int = 1
        private const val CREATE_NEW_POST_CELL_TYPE : Int = 2
        private const val CATEGORY_CELL_TYPE : Int = 3
    }

    class PostViewHolder(val view: UpdatesPostView) : RecyclerView.ViewHolder(view)
    class LoadingViewHolder(val view: LoadingCell) : RecyclerView.ViewHolder(view)
    class CreateNewPostViewHolder(val view: CreateNewPostButton) : RecyclerView.ViewHolder(view)
    class CategoryViewHolder(val view: CategorySwitchCell): RecyclerView.ViewHolder(view)

    /**
     * Every assignment redraws all rows through notifyDataSetChanged, with no diffing of old and
     * new cells.
     */
    private var cells: List<Cell> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Only redraws the rows and does not rebuild cells; null is bound as index 0.
     */
    var selectedCategoryIndex: Int? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var categories: List<String> = listOf()
        set(value) {
            field = value
            updateCells()
        }

    var posts: Array<PostUIModel> = arrayOf()
        set(value) {
            field = value
            updateCells()
        }

    var displayLoadingCell: Boolean = true
        set(value) {
            field = value
            updateCells()
        }

    var onTap: (Int, Int) -> Unit = { _, _ -> }
    var onLinkTap: (String) -> Unit = {}
    var onViewCommentButtonTap: (Int) -> Unit = {}
    var onLikeTap: (Int) -> Unit = {}
    var onOpenProfile: (Int) -> Unit = {}
    var onCreateNewPostTap: () -> Unit = {}
    var onMoreButtonTap: (Int) -> Unit = {}
    var onLockedTextImageTap: (Int) -> Unit = {}
    var onChangeSortOrder: (Int) -> Unit = {}

    /**
     * The else branch creates a loading holder for LOADING_CELL_TYPE and for any unlisted type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        POST_CELL_TYPE -> PostViewHolder(UpdatesPostView(parent.context))
        CREATE_NEW_POST_CELL_TYPE -> CreateNewPostViewHolder(CreateNewPostButton(parent.context))
        CATEGORY_CELL_TYPE -> CategoryViewHolder(CategorySwitchCell(parent.context))
        else -> LoadingViewHolder(LoadingCell(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PostViewHolder -> {
                // A post cell without a post returns early, so the recycled view keeps whatever it
                // last showed.
                val post = cells[position].post ?: return

                holder.view.setCaption(post.info, post.urlsInComment, post.lockedTextImage)
                holder.view.setDate(post.date)
                holder.view.setExclusiveLabelVisible(post.isExclusive)
                holder.view.setMedia(post.media)
                holder.view.setFeatured(post.isFeatured)

                holder.view.setAuthorLabelAndMoreButtonVisible(displayAuthor)
                holder.view.setAvatarVisible(displayAuthor)
                holder.view.setAuthor(post.authorName, post.authorAvatarUrl, post.authorBadgeUrl)

                holder.view.setViewCommentsButtonVisible(displayViewCommentsButton)

                // Missing counts are strings defaulted to "0".
                holder.view.setLikes(post.likesCount ?: "0", post.isLiked)
                holder.view.setCommentsCount(post.commentsCount ?: "0")

                // Each lambda calls the adapter's callback property at tap time, so the callback
                // assigned then is the one used; the second onTap argument is whatever the view
                // passes.
                holder.view.onTap = { onTap(post.id, it) }
                holder.view.onLinkTap = { onLinkTap(it) }
                holder.view.onLikeTap = { onLikeTap(post.id) }
                holder.view.onViewCommentButtonTap = { onViewCommentButtonTap(post.id) }
                // Passes the post id, not an author id, to onOpenProfile.
                holder.view.onAuthorTap = { onOpenProfile(post.id) }
                holder.view.onMoreButtonTap = { onMoreButtonTap(post.id) }
                holder.view.onLockedTextImageTap = { onLockedTextImageTap(post.id) }
            }

            is CreateNewPostViewHolder -> {
                holder.view.onClick = { onCreateNewPostTap() }
            }

            is CategoryViewHolder -> {
                // The switch is rebuilt from the current categories on each bind.
                holder.view.setupItems(categories, selectedCategoryIndex ?: 0)
                holder.view.onClick = { index ->
                    onChangeSortOrder(index)
                }
            }

            else -> {}
        }
    }

    /**
     * The when is exhaustive over Cell.CellType, so a new enum value will not compile until it is
     * mapped here.
     */
    override fun getItemViewType(position: Int): Int = when(cells[position].type){
        Cell.CellType.POST_CELL -> POST_CELL_TYPE
        Cell.CellType.LOADING_CELL -> LOADING_CELL_TYPE
        Cell.CellType.CREATE_POST_BUTTON_CELL -> CREATE_NEW_POST_CELL_TYPE
        Cell.CellType.CATEGORY_CELL -> CATEGORY_CELL_TYPE
    }

    override fun getItemCount(): Int = cells.size

    /**
     * Order is create button, category switch, posts, then loading row. For example, with the
     * button on, 2 categories, 3 posts and loading shown, there are 7 cells and the posts sit at
     * positions 2 to 4.
     */
    private fun updateCells(){
        val updatedCells = mutableListOf<Cell>().apply {
            if (displayCreatePostButton) {
                add(Cell(Cell.CellType.CREATE_POST_BUTTON_CELL))
            }

            // With zero or one category there is nothing to switch between, so no row is added.
            if (categories.size > 1) {
                add(Cell(Cell.CellType.CATEGORY_CELL))
            }

            posts.forEach { add(Cell(Cell.CellType.POST_CELL, it)) }

            if(displayLoadingCell)
                add(Cell(Cell.CellType.LOADING_CELL))
        }

        cells = updatedCells
    }
}
