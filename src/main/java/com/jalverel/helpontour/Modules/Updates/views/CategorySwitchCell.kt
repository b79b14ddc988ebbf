/*
 * Draws a row of category titles that scrolls sideways, with a thin indicator line under each
 * title, and reports taps by item index. setupItems measures each title in both its selected and
 * unselected style and keeps the wider result. When all titles fit on the screen,
 * calculateOptimalWidths spreads the spare width over the narrower titles. Each layout pass then
 * scrolls the row to centre the selected item. Calling setupItems again removes the old row and
 * builds a new one.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Misc.onSingleClick

import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.windowManager
import org.jetbrains.anko._LinearLayout
import android.content.res.ColorStateList
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ColorBuilder
import com.jalverel.helpontour.Misc.DrawableBuilder
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CategorySwitchCell(context: Context) : _LinearLayout(context){

    private lateinit var scrollView: HorizontalScrollView
    /**
     * Index that onLayout centres. setupItems replaces it, and it must fall inside the current
     * item list.
     */
    private var selectedItemIndex = 0
    /**
     * Empty until setupItems runs, so onLayout skips scrolling before any items exist.
     */
    private var itemViews = listOf<View>()

    /**
     * Gets the tapped item's position. The cell does not change its own selection, so the caller
     * must call setupItems again to move the highlight.
     */
    var onClick : (Int) -> Unit = { }

    init {
        layoutParams = LayoutParams(matchParent, context.dip(54))
    }

    /**
     * Measures a detached TextView once with each label style and returns the wider width. A title
     * therefore never needs more room when its selection state changes.
     */
    private fun calculateWidth(label: String): Int {
        val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
        val selectedLabelConfig = config.selectedLabel
        val notSelectedLabelConfig = config.notSelectedLabel

        val tableCellView = TextView(context)

        tableCellView.text = label
        tableCellView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        // AT_MOST with a large limit lets the text take its natural width on one line, and the
        // fixed height matches the 54 dp row.
        val wrapContentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST)
        val fixedHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(context.dip(54), View.MeasureSpec.EXACTLY)

        selectedLabelConfig.apply(tableCellView)
        tableCellView.measure(wrapContentWidthMeasureSpec, fixedHeightMeasureSpec)
        val sizeWithSelectedCellTextStyle = tableCellView.measuredWidth

        notSelectedLabelConfig.apply(tableCellView)
        tableCellView.measure(wrapContentWidthMeasureSpec, fixedHeightMeasureSpec)
        val sizeWithUnselectedCellTextStyle = tableCellView.measuredWidth

        // The 40 raw pixels leave room for the 20 px start and end margins that itemView adds
        // around the text.
        return maxOf(sizeWithSelectedCellTextStyle, sizeWithUnselectedCellTextStyle) + 40
    }

    /**
     * An empty list throws at reduce. Widths are computed before any view is built, because each
     * item is created at a fixed width.
     */
    fun setupItems(items: List<String>, selectedItemIndex: Int) {
        removeAllViews()
        this.selectedItemIndex = selectedItemIndex
        val itemViews = mutableListOf<View>()

        var minimalWidths = items.map { calculateWidth(it) }
        val minimalWidthsSum = minimalWidths.reduce{ sum, width -> sum + width }

        val displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // The display width is used, not the cell's own width. When the titles are wider than the
        // screen they keep their measured widths and the row scrolls.
        if (minimalWidthsSum < displayMetrics.widthPixels) {
            minimalWidths = calculateOptimalWidths(minimalWidths, displayMetrics.widthPixels)
        }

        scrollView = horizontalScrollView {
            isHorizontalScrollBarEnabled = false

            linearLayout {
                orientation = LinearLayout.HORIZONTAL

                // minimalWidths lines up with items by index, because both the map and
                // calculateOptimalWidths keep the input order.
                items.forEachIndexed { i, item ->
                    val view = itemView(item, (i == selectedItemIndex), minimalWidths[i])
                    view.onSingleClick {
                        onClick(i)
                    }
                    itemViews.add(view)
                }
            }.lparams(width = matchParent, height = matchParent)
        }.lparams(width = matchParent, height = matchParent)

        this.itemViews = itemViews
    }

    /**
     * Scrolling waits until layout, because item positions and widths are zero before it. It runs
     * again on every layout pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (itemViews.isNotEmpty()) {
            scrollToViewAtIndex(selectedItemIndex)
        }
    }

    private fun scrollToViewAtIndex(index: Int) {
        val viewToScrollTo = itemViews[index]
        // Centres the item. For example, with a 1080 px scroll view and a 200 px item at x = 900,
        // the offset is (1080 − 200) / 2 = 440 and the row scrolls to 460. HorizontalScrollView
        // clamps values outside its range.
        val viewXHalfOfDifferenceInWidth = (scrollView.width - viewToScrollTo.width) / 2
        val positionToScrollTo = viewToScrollTo.x - viewXHalfOfDifferenceInWidth

        scrollView.scrollTo(positionToScrollTo.toInt(), 0)
    }

    // Items wider than an equal share of the remaining width keep their own width;
    // all the others get an equal share of what is left.
    private fun calculateOptimalWidths(minimalWidths: List<Int>, totalWidth: Int): List<Int> {
        class WidthWithIndex(val index: Int, val width: Int)

        val widthsWithIndices = minimalWidths.withIndex().map { WidthWithIndex(it.index, it.value) }.sortedByDescending { it.width }
        var remainingWidths = widthsWithIndices
        var remainingWidth = totalWidth

        val finalItemPairs = mutableListOf<WidthWithIndex>()

        // Widest items come first. For example, widths [500, 100, 120] with a total of 900 sort to
        // 500, 120, 100. The share is 900 / 3 = 300, so 500 keeps its width and leaves 400. Next
        // the share is 400 / 2 = 200, and 120 is not above it, so both remaining items get 200.
        // The result is [500, 200, 200].
        for ((i, widthWithIndex) in widthsWithIndices.withIndex()) {
            val countOfElementsBeingProcessed = widthsWithIndices.size - i
            val optimalWidth = remainingWidth / countOfElementsBeingProcessed

            if (widthWithIndex.width > optimalWidth) {
                // remainingWidths drops items in the same order the loop visits them, so it always
                // holds exactly the items not yet placed.
                remainingWidths = remainingWidths.drop(1)

                finalItemPairs.add(widthWithIndex)

                remainingWidth -= widthWithIndex.width

            } else {
                // Integer division can leave a few pixels of the total unused.
                val newFinalItems = remainingWidths.map {
                    WidthWithIndex(it.index, optimalWidth)
                }
                finalItemPairs.addAll(newFinalItems)
                break
            }
        }

        // Restores the original item order so the widths line up with the titles.
        return finalItemPairs.sortedBy { it.index }.map { it.width }
    }
}

/**
 * Raw pixels, matched by the +40 in calculateWidth.
 */
private const val sideMargin = 20

fun _LinearLayout.itemView(title: String, isSelected: Boolean, width: Int): View {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    val labelConfig = if (isSelected) config.selectedLabel else config.notSelectedLabel
    // A selected title keeps the selected color in both states. An unselected title takes that
    // color only while pressed.
    val colorStateList = if (isSelected) getSelectedItemColorStateList() else getNotSelectedItemColorStateList()
    return constraintLayout {
        isClickable = true

        textView(title) {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            labelConfig.apply(this)
            setTextColor(colorStateList)
        }.lparams(width = wrapContent, height = matchParent) {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = sideMargin
            marginEnd = sideMargin
        }

        // Indicator line along the bottom edge of the cell
        view {
            // An unselected item's line takes the selected color only while pressed. A selected
            // item's line uses it in both states.
            backgroundDrawable = DrawableBuilder.stateListDrawable(
                normal = { DrawableBuilder.createColorDrawable(labelConfig.color.hexToColor()) },
                highlighted = { DrawableBuilder.createColorDrawable(config.selectedLabel.color.hexToColor()) }
            )
        }.lparams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = dip(2)) {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }.lparams(width = width, height = matchParent)
}

/**
 * Both states use the selected label's color, so pressing a selected item shows no change.
 */
private fun getSelectedItemColorStateList(): ColorStateList {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    return ColorBuilder.stateListColor(
            normal = { config.selectedLabel.color.hexToColor() },
            highlighted = { config.selectedLabel.color.hexToColor() }
    )
}

private fun getNotSelectedItemColorStateList(): ColorStateList {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    return ColorBuilder.stateListColor(
            normal = { config.notSelectedLabel.color.hexToColor() },
            highlighted = { config.selectedLabel.color.hexToColor() }
    )
}
