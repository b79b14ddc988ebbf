/*
 * Builds the mention picker as a constraint layout with two children, an anchor view pinned to the
 * bottom and full width, and a recycler view stretching from the anchor's top to the parent's
 * bottom. The recycler view is padded at the top by the screen height, so the anchor's height
 * beyond that padding sets how much list area shows. setMentionNames and setLoadingMode hand their
 * data to the adapter, then resize the anchor from the adapter's content height. A row tap reaches
 * the adapter as a position, and onNameSelected receives the name at that position.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalverel.helpontour.Extensions.getScreenHeight
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.topPadding
import kotlin.math.min

@SuppressLint("ViewConstructor")
class MentionPicker(context: Context, private val config: CommentsScreen.UsernamePicker)
    : _ConstraintLayout(context) {
    private val screenHeight: Int = context.getScreenHeight()
    private val anchorLayout: RelativeLayout
    private val recyclerView: MentionPickerRecyclerView
    private lateinit var adapter: MentionUsersAdapter

    var onNameSelected: ((String) -> Unit)? = null


    init {
        anchorLayout = relativeLayout {
            id = View.generateViewId()
        }.lparams(matchParent, screenHeight) {
            leftToLeft = PARENT_ID
            rightToRight = PARENT_ID
            bottomToBottom = PARENT_ID
        }

        recyclerView = mentionPickerRecyclerView {
            clipToPadding = false
            clipChildren = false
            layoutManager = LinearLayoutManager(context)
            this@MentionPicker.adapter = MentionUsersAdapter(this, config)
            setAdapter(this@MentionPicker.adapter)

            // Padding of a full screen height pushes the first row below the anchor's top by that
            // much, and clipToPadding false lets rows stay drawn inside the padding while
            // scrolling.
            topPadding = screenHeight
        }.lparams(matchParent, 0) {
            topToTop = anchorLayout.id
            bottomToBottom = PARENT_ID
            leftToLeft = PARENT_ID
            rightToRight = PARENT_ID
        }

        // The name is looked up at tap time, so the most recently set names list is used.
        adapter.onItemSelection = { adapterPosition ->
            onNameSelected?.invoke(adapter.names[adapterPosition])
        }
    }

    fun setMentionNames(names: List<String>) {
        adapter.names = names
        updateAnchorHeight()
    }

    fun setLoadingMode(isLoading: Boolean) {
        adapter.isLoadingMode = isLoading
        updateAnchorHeight()
    }

    // The anchor grows with the list content (capped at 140dp) on top of the screen-height padding
    private fun updateAnchorHeight() {
        val layoutParams = anchorLayout.layoutParams as ConstraintLayout.LayoutParams
        // For example, a contentHeightDP of 200 gives dip(140) plus screenHeight, while 40 gives
        // dip(40) plus screenHeight.
        val newHeight = context.dip(min(140f, adapter.contentHeightDP)) + screenHeight

        // Reassigning layoutParams requests a new layout, so this is skipped when the height is
        // unchanged.
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight
            anchorLayout.layoutParams = layoutParams
        }
    }
}

/**
 * Anko DSL builder that adds a MentionPicker to the current parent with no theme and runs init on
 * it.
 */
inline fun ViewManager.mentionPicker(config: CommentsScreen.UsernamePicker, init: MentionPicker.() -> Unit = {}): MentionPicker {
    return ankoView({ MentionPicker(it, config) }, 0, init)
}
