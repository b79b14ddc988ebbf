/*
 * Full-screen feed screen that stacks three views in one RelativeLayout: a RecyclerView bound to
 * the given UpdatesAdapter, a centered empty-state label and a centered progress bar. Callers
 * toggle the label and the spinner through the two Boolean properties and can scroll the list by
 * index. Cell-display events come from a RecyclerViewCellVisibilityManager that watches the list,
 * and they are relayed through onCellDisplayed.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.RecyclerViewCellVisibilityManager
import com.jalverel.helpontour.R

import java.lang.ref.WeakReference

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

@SuppressLint("ViewConstructor")
class FeedView(context: Context,
               private val updatesAdapter: UpdatesAdapter): _RelativeLayout(context) {
    var onCellDisplayed: ((Int) -> Unit)? = null
    /**
     * The getter reports true only for VISIBLE, so a label set to INVISIBLE elsewhere reads as
     * false.
     */
    var isNoPostsLabelVisible: Boolean
            set(value) {
                noPostsLabel.visibility = if (value) VISIBLE else GONE
            }
        get() { return noPostsLabel.visibility == VISIBLE }

    var isProgressBarVisible: Boolean
        set(value) {
            progressBar.visibility = if (value) VISIBLE else GONE
        }
        get() { return progressBar.visibility == VISIBLE }

    // UI References
    private val recyclerView: RecyclerView
    private val progressBar: ProgressBar
    private val noPostsLabel: TextView

    private var cellVisibilityManager: RecyclerViewCellVisibilityManager? = null

    init {
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        backgroundColor = hexToColor(AppConfig.uiConfig.primaryBgColor)

        recyclerView = recyclerView {
            val params = RecyclerView.LayoutParams(0, 0)
            // The 32dp top padding, with clipToPadding turned off, leaves a gap above the first
            // cell while still letting cells scroll through that gap instead of being cut off at
            // it.
            topPadding = dip(32)
            layoutParams = params
            clipToPadding = false
            backgroundColor = hexToColor(AppConfig.uiConfig.primaryBgColor)

            layoutManager = LinearLayoutManager(context)
            adapter = updatesAdapter
            addItemDecoration(UpdatesItemOffsetDecorator())
        }.lparams(width = matchParent, height = matchParent)

        noPostsLabel = textView {
            text = context.getString(R.string.updates_no_posts)
            setTextColor(hexToColor(AppConfig.uiConfig.primaryTextColor))
            textSize = 17.toFloat()
            typeface = Font.regularTF()
            visibility = GONE
        }.lparams {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        cellVisibilityManager = RecyclerViewCellVisibilityManager(
            WeakReference<RecyclerView>(recyclerView)
        )
        // The lambda looks up onCellDisplayed each time a cell is reported, so a handler assigned
        // after construction still receives events. While none is set, events are dropped.
        cellVisibilityManager?.onCellDisplayed = { onCellDisplayed?.invoke(it) }

        // The spinner is added after the label, so when both are shown it is drawn above the label
        // at the same centered spot.
        progressBar = progressBar {
            setIndeterminateIndicatorTint(hexToColor(AppConfig.uiConfig.primaryTextColor))
            visibility = GONE
        }.lparams {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

    }

    /**
     * The loading cell is the last cell, after the posts and any create-post and category rows.
     */
    fun scrollToHideLoadingCellIfVisible() {
        // The cast holds because init installs a LinearLayoutManager. Replacing it with another
        // type would make this throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        if(updatesAdapter.displayLoadingCell && lastVisiblePosition == updatesAdapter.itemCount - 1) {
            // The offset places the item's top at the bottom of the visible area, which moves it
            // just out of view. For example, with a height of 1000 and a paddingTop of 96, the
            // item's top lands 904 below the padded start.
            layoutManager.scrollToPositionWithOffset(lastVisiblePosition, (recyclerView.height - recyclerView.paddingTop))
        }
    }

    fun scrollToPosition(index: Int) {
        recyclerView.scrollToPosition(index)
    }
}
