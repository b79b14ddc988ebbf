/*
 * Builds the comments screen in code: an input bar pinned to the bottom, and a constraint layout
 * above it holding a vertical stack (an empty top container over the comment list) with a mention
 * picker laid over the same area. A centred progress bar starts hidden and is toggled by callers.
 * The list and the input are fetched by id on each access instead of being stored, so the ids set
 * during init must match the companion constants.
 */
package com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalverel.helpontour.Components.CommentsInputView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Modules.CommunityBoard.Comments.Views.MentionPicker.MentionPicker
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.CommentsScreen
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@SuppressLint("ViewConstructor")
class CommentsView(context: Context, private val uiConfig: CommentsScreen) : _RelativeLayout(context) {
    /**
     * Assigned inside the init layout block; it is only null before that block runs.
     */
    var mentionPicker: MentionPicker? = null
        private set
    private val progressBar: ProgressBar

    /**
     * An empty container above the list that callers fill. With wrap_content height it takes no
     * space while empty.
     */
    var contentTopContainer: _RelativeLayout? = null
        private set

    init {
        // Lets child views draw outside their own bounds instead of being cut off at this view's
        // edges.
        clipChildren = false
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

        constraintLayout {
            clipChildren = false
            verticalLayout {
                relativeLayout {
                    contentTopContainer = this
                }.lparams(matchParent, wrapContent)

                // The list fills whatever height the top container leaves in the vertical stack.
                addRecyclerView()
                        .lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // Picker overlays the whole list area
            val usernamePicker = uiConfig.inputField.usernamePicker
            // Added after the vertical stack, so it is drawn on top of the list and container and
            // covers the same constrained area; theme 0 adds no theme wrapper.
            mentionPicker = ankoView({ MentionPicker(it, usernamePicker) }, theme = 0) {}
                    .lparams(matchParent, matchParent) {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    }
        }.lparams(matchParent, matchParent) {
            // Refers to the input added on the next lines; RelativeLayout resolves this rule at
            // layout time, so the order in which the two are added does not matter.
            above(inputViewId)
        }

        addInput().lparams(matchParent, wrapContent) {
            alignParentBottom()
        }

        // Starts GONE and sits centred over the whole screen, tinted with the message body text
        // colour.
        progressBar = progressBar {
            visibility = View.GONE
            setIndeterminateIndicatorTint(uiConfig.messageItem.bodyLabel.color.hexToColor())
        }.lparams(wrapContent, wrapContent) {
            centerInParent()
        }
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    fun isProgressBarVisible() = progressBar.visibility == View.VISIBLE

    fun setProgressBarVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.visibility = if (value) { View.VISIBLE } else { View.GONE }
    }

    fun setFocusToInputView() {
        inputView.setFocus()
    }

    fun resignFocus() {
        inputView.resignFocus()
    }

    private fun ViewManager.addRecyclerView(): ViewGroup =
            recyclerView {
                id = Constants.recyclerViewId
                backgroundColor = uiConfig.backgroundColor.hexToColor()
                // Tells the RecyclerView that adapter content changes do not change its own size.
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context).apply {
                    // Reversed so the first adapter item appears at the bottom, next to the input
                    // bar, and the list grows upward.
                    reverseLayout = true
                }

                val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

                val dividerDrawable = GradientDrawable().apply {
                    setColor(uiConfig.separatorColor.hexToColor())
                    shape = GradientDrawable.RECTANGLE
                    // The vertical divider decoration takes its thickness from the drawable's
                    // intrinsic height, so each divider is 1dp.
                    setSize(context.dip(1), context.dip(1))
                }

                dividerDecoration.setDrawable(dividerDrawable)
                addItemDecoration(dividerDecoration)
            }

    private fun ViewManager.addInput(): CommentsInputView =
            ankoView({ CommentsInputView(it, uiConfig.inputField, uiConfig.inputField.replyBanner) }, theme = 0) {
                // This id is what the above() rule and the inputView getter depend on.
                id = inputViewId
            }

    /**
     * Searched for on every access rather than cached.
     */
    val recyclerView: RecyclerView get() = find(Constants.recyclerViewId)

    val inputView: CommentsInputView get() = find(Constants.inputViewId)

    companion object Constants {
        const val inputViewId = R.id.comments_input_view
        const val recyclerViewId = R.id.comments_recycler_view
    }
}
