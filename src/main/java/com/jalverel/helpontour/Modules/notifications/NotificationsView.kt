/*
 * Builds the notification center screen in code: a 44dp title bar on top, a 44dp close button at
 * the bottom, and between them a list and an empty-state view that share the same constraints,
 * with updateMode choosing which one shows. Colors and empty-state configs come from
 * AppConfig.uiConfig.notificationCenter. The view also tracks rows that stay completely visible:
 * each gets a Debouncer keyed by its position, and when that action runs, the position goes to
 * onMarkItemsRead. The counters are refreshed after every layout, scroll and attach, and dropped
 * on detach.
 */
package com.jalverel.helpontour.Modules.notifications

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.R
import com.jalverel.helpontour.Components.EmptyScreenView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.CenteredImageSpan
import com.jalverel.helpontour.Misc.Debouncer
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.Misc.Font
import com.jalverel.helpontour.Misc.onSingleClick

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

@SuppressLint("ViewConstructor")
class NotificationsView(context: Context) : _ConstraintLayout(context) {
    /**
     * Invoked by the close button's single-click handler; the default does nothing until the owner
     * assigns it.
     */
    var onClose: () -> Unit = {}
    /**
     * Receives the adapter position of a row whose Debouncer action ran while the row was still
     * being tracked.
     */
    var onMarkItemsRead: (Int) -> Unit = {}
    /**
     * Holds one entry per row position with a pending counter; after each refresh only positions
     * inside the last completely visible range remain.
     */
    private var countersList: MutableList<DebouncerWithPosition> = mutableListOf()
    private val config = AppConfig.uiConfig.notificationCenter
    /**
     * Used for the screen background, for the empty view and for the list dividers in
     * getItemDecorator.
     */
    private val backgroundColorConfig = config.backgroundColor

    // topBar layout
    private var topBarTV: TextView? = null
    // content (recyclerView)
    lateinit var recyclerView: RecyclerView
        /**
         * The owner can read it, for example to set an adapter, but it is only assigned in init.
         */
        private set

    /**
     * Assigned once in init, with the same constraints as the list so both fill the same space.
     */
    private val emptyScreenLayout: RelativeLayout

    init {
        this.layoutParams = ConstraintLayout.LayoutParams(matchParent, matchParent)
        this.backgroundColor = backgroundColorConfig.hexToColor()

        // Create view ids for children
        val topBarId = View.generateViewId()
        val listId = View.generateViewId()
        // The close button id is generated before the button exists so the list and empty view can
        // constrain their bottoms to it.
        val closeButtonId = View.generateViewId()

        // Setup top bar layout
        createTopBarLayout {
            id = topBarId
        }.apply {
            val params = ConstraintLayout.LayoutParams(matchParent, context.dip(44))
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.validate()
            layoutParams = params
        }

        // Setup content
        recyclerView = createContent {
            id = listId
        }.apply {
            // A height of 0 with top and bottom constraints stretches the list over the space
            // between the top bar and the close button.
            val params = ConstraintLayout.LayoutParams(matchParent, 0)
            params.topToBottom = topBarId
            params.bottomToTop = closeButtonId
            params.validate()
            layoutParams = params
        }

        emptyScreenLayout = createEmptyView().apply {
            val params = ConstraintLayout.LayoutParams(matchParent, 0)
            params.topToBottom = topBarId
            params.bottomToTop = closeButtonId
            params.validate()
            layoutParams = params
        }

        // Setup close button
        val buttonTitle = context.getString(R.string.modal_browser_close)
        button {
            id = closeButtonId
            onSingleClick { onClose() }
            backgroundDrawable = DrawableBuilder.stateListDrawable({ ColorDrawable(Color.BLACK) }, null, { ColorDrawable(Color.DKGRAY) })
            typeface = Font.semiboldTF()
            textColorResource = R.color.white
            textSize = 16f

            val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_close, null)
            val size = context.dip(12)
            // Bounds are set before the drawable is wrapped in the span, giving the icon a 12dp
            // square size.
            drawable?.setBounds(0, 0, size, size)
            val color = ResourcesCompat.getColor(context.resources, R.color.white, null)
            drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

            // The !! throws if the close icon resource cannot be loaded.
            val imageSpan = CenteredImageSpan(drawable!!, 1)
            // Four spaces pad each side and the span covers only the final space, so the icon sits
            // at the trailing end. For a five-letter title the text has length 13 and the span
            // covers index 12.
            val buttonTitleWithIcon = SpannableString("    $buttonTitle    ")
            buttonTitleWithIcon.setSpan(
                imageSpan,
                buttonTitleWithIcon.length - 1,
                buttonTitleWithIcon.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.text = buttonTitleWithIcon

            transformationMethod = null // Keep the title's original case
        }.apply {
            val params = ConstraintLayout.LayoutParams(matchParent, context.dip(44))
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.validate()
            layoutParams = params
        }
    }

    /**
     * Re-checking after each layout starts counters for rows that appear when the adapter fills or
     * the size changes, without any scroll.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateCountingTimeForVisibleCells()
    }

    /**
     * Shows either the list or the empty view, never both; the caller decides which from its data.
     */
    fun updateMode(isEmptyMode: Boolean) {
        recyclerView.visibility = if (isEmptyMode) View.GONE else View.VISIBLE
        emptyScreenLayout.visibility = if (isEmptyMode) View.VISIBLE else View.GONE
    }

    private fun _ConstraintLayout.createTopBarLayout(
            init: _RelativeLayout.() -> Unit = {}
    ): RelativeLayout {
        return relativeLayout {
            // init runs first so the caller's id is set before the children are added.
            init()
            backgroundColorResource = R.color.black17

            val fontSize = 16f
            topBarTV = textView {
                textResource = R.string.notifications_screen_title
                typeface = Font.regularTF()
                textSize = fontSize
                textColorResource = R.color.white
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }.apply {
                val params = RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                )
                // Equal 48dp side margins keep a long, ellipsized title centered and away from the
                // edges.
                params.leftMargin = context.dip(48)
                params.rightMargin = context.dip(48)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams = params
            }
        }
    }

    private fun ConstraintLayout.createContent(
        init: _RecyclerView.() -> Unit = {}
    ): RecyclerView {
        return recyclerView {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Each scroll step re-checks which rows are completely visible, starting and
                    // cancelling counters.
                    updateCountingTimeForVisibleCells()
                }
            })
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(getItemDecorator())
            init()
        }
    }

    private fun getItemDecorator(): DividerItemDecoration {
        return DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            // The divider uses the screen background color, drawn as a 1dp rectangle between rows.
            val color = config.backgroundColor.let { colorString ->
                colorString.hexToColor()
            }
            val shape = GradientDrawable().apply {
                setColor(color)
                setShape(GradientDrawable.RECTANGLE)
                setSize(context.dip(1), context.dip(1))
            }
            setDrawable(shape)
        }
    }

    private fun ConstraintLayout.createEmptyView(): RelativeLayout {
        val titleConfig = config.emptyScreen.title
        val textConfig = config.emptyScreen.subtitle

        return EmptyScreenView(context, titleConfig, textConfig, backgroundColorConfig.hexToColor()).also {
            it.fillTitle("0 notifications")
            it.fillText("You\u2019re all up to date!")
            // addView attaches the empty view to the receiver layout, so init only has to set its
            // layout params.
            addView(it)
        }
    }

    /**
     * Only completely visible rows count. For example, with rows 2 to 5 fully shown, positions 2
     * to 5 each get a Debouncer if they lack one, and an entry for position 1 is cancelled and
     * removed. A row that scrolls out and back gets a new Debouncer, so its count starts over.
     */
    private fun updateCountingTimeForVisibleCells() {
        // The cast depends on the LinearLayoutManager set in createContent.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()

        // Both are -1 when no row is completely visible, which gives no row.
        (maxOf(firstPosition, 0)..lastPosition).forEach { position ->
            val hasDebouncer = countersList.any { it.position == position }

            // Positions that already have an entry are skipped, so a row that stays in view keeps
            // its first counter instead of restarting it on every scroll.
            if (!hasDebouncer) {
                Debouncer(3000L).apply {
                    debounceAction {
                        markNotificationAsRead(position)
                    }
                }.also {
                    countersList.add(DebouncerWithPosition(position = position, debouncer = it))
                }
            }
        }

        countersList.forEach { debouncer ->
            if (debouncer.position !in firstPosition..lastPosition) {
                // When nothing is completely visible the range is -1..-1, so every entry is
                // cancelled here.
                debouncer.debouncer.cancel()
            }
        }

        // The list is replaced by the kept entries, which are exactly the ones not cancelled
        // above.
        countersList = countersList.filter { debouncer ->
            debouncer.position in firstPosition..lastPosition
        }.toMutableList()
    }

    /**
     * Rows seen before the view left the window are not read: their pending debouncers are
     * cancelled, and counting starts again for the rows in view when it is back.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countersList.forEach { it.debouncer.cancel() }
        countersList.clear()
    }

    /**
     * Restarts counting for the rows in view, since detaching cleared every entry.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateCountingTimeForVisibleCells()
    }

    private fun markNotificationAsRead(position: Int) {
        onMarkItemsRead(position)
    }

    /**
     * Pairs a row position with its Debouncer so an entry can be found and cancelled by position.
     */
    private class DebouncerWithPosition(val position: Int, val debouncer: Debouncer)
}
