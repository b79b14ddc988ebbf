package com.jalverel.helpontour.Modules.Updates.views

import android.content.res.ColorStateList
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.ColorBuilder
import com.jalverel.helpontour.Misc.DrawableBuilder

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

private const val sideMargin = 20

/**
 * Builds one switch item of the caller's width. isSelected picks which label config and color
 * lists apply.
 */
fun _LinearLayout.itemView(title: String, isSelected: Boolean, width: Int): View {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    val labelConfig = if (isSelected) config.selectedLabel else config.notSelectedLabel
    val colorStateList = if (isSelected) getSelectedItemColorStateList() else getNotSelectedItemColorStateList()
    return constraintLayout {
        isClickable = true

        textView(title) {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            labelConfig.apply(this)
            setTextColor(colorStateList)
        }.lparams(width = wrapContent, height = matchParent) {
            // Constraining all four sides centres the wrap-content label in the cell.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            // Margins take raw pixels, so this 20 is not scaled like the dip(2) indicator height.
            marginStart = sideMargin
            marginEnd = sideMargin
        }

        // Indicator line along the bottom edge of the cell
        view {
            // An unselected item's line takes the selected color only in the view's selected
            // state. A selected item's line uses it in both states.
            backgroundDrawable = DrawableBuilder.stateListDrawable(
                normal = { DrawableBuilder.createColorDrawable(labelConfig.color.hexToColor()) },
                selected = { DrawableBuilder.createColorDrawable(config.selectedLabel.color.hexToColor()) }
            )
        }.lparams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = dip(2)) {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }.lparams(width = width, height = matchParent)
}

/**
 * Both states share the selected color, so a selected item's label never changes with view state.
 */
private fun getSelectedItemColorStateList(): ColorStateList {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    return ColorBuilder.stateListColor(
            normal = { config.selectedLabel.color.hexToColor() },
            selected = { config.selectedLabel.color.hexToColor() }
    )
}

private fun getNotSelectedItemColorStateList(): ColorStateList {
    val config = AppConfig.uiConfig.feedParams.feedTypeSwitch
    return ColorBuilder.stateListColor(
            normal = { config.notSelectedLabel.color.hexToColor() },
            selected = { config.selectedLabel.color.hexToColor() }
    )
}
