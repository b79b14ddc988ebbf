/*
 * Drives a custom toolbar layout: it finds the title, subtitle and left and right button
 * containers inside the given Toolbar and styles them from the app-wide navigation title config.
 * Screens set the text and optional buttons through its methods. setupWithNavController switches
 * the left button between a back button and nothing as destinations change. init clears the
 * Toolbar's built-in title and subtitle so that only the custom TextViews show text.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.BackButton
import com.jalverel.helpontour.Components.ToolbarButton
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.R
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import com.jalverel.helpontour.UIConfigComponents.NavigationTitle
import com.jalverel.helpontour.UIConfigComponents.TitleImpl
import com.jalverel.helpontour.UIConfigComponents.toTypeface

class ToolbarManager(val context: Context, private val toolbar: Toolbar) {
    private val toolbarUIConfig: NavigationTitle = AppConfig.uiConfig.navigationTitle

    /**
     * Each of these getters runs findViewById on every access, so the views are looked up each
     * time rather than cached.
     */
    private val titleContainer get() = toolbar.findViewById<LinearLayout>(R.id.title_container)
    private val toolbarTitle get() = toolbar.findViewById<TextView>(R.id.toolbar_title)
    private val toolbarSubtitle get() = toolbar.findViewById<TextView>(R.id.toolbar_subtitle)
    private val leftButtonContainer get() = toolbar.findViewById<RelativeLayout>(R.id.toolbar_left_button_container)
    private val rightButtonContainer get() = toolbar.findViewById<RelativeLayout>(R.id.toolbar_right_button_container)

    init {
        // Clearing the platform title and subtitle stops the Toolbar from drawing its own text
        // beside the custom views.
        toolbar.title = null
        toolbar.subtitle = null

        toolbar.setPadding(0, 0, 0, 0)

        // Initial styling takes the title's look from the second line of the two-line config and
        // the subtitle's look from the first line.
        toolbarTitle.typeface = toolbarUIConfig.twoLines.lines.secondLine.font.toTypeface()
        toolbarSubtitle.typeface = toolbarUIConfig.twoLines.lines.firstLine.font.toTypeface()
        toolbarTitle.setTextColor(toolbarUIConfig.twoLines.lines.secondLine.color.hexToColor())
        toolbarSubtitle.setTextColor(toolbarUIConfig.twoLines.lines.firstLine.color.hexToColor())
    }

    /**
     * Clears the title text and removes the right button; the left button stays as it is.
     */
    fun resetToolbarState() {
        setTitle(null)
        setRightIcon(null)
    }

    fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    fun setToolbarVisible(isVisible: Boolean) {
        toolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTitle(
        title: String?,
        subtitle: String? = null,
        labelParams: LabelParams? = null,
    ) {
        // Styling order: explicit labelParams come first, then the one-line title config when
        // there is no subtitle, and otherwise the second line of the two-line config.
        if (labelParams != null) {
            labelParams.apply(toolbarTitle)
        } else if (subtitle == null) {
            configTitleWith(toolbarUIConfig.oneLine.title)
        } else {
            configTitleWith(toolbarUIConfig.twoLines.lines.secondLine)
        }

        toolbar.title = title
        toolbarTitle.text = title
        toolbarSubtitle.text = subtitle
        // The subtitle is hidden only for a non-null blank string such as "" or " "; a null
        // subtitle leaves it visible with empty text.
        toolbarSubtitle.visibility =
            if (subtitle != null && subtitle.isBlank()) View.GONE else View.VISIBLE
    }

    fun setLeftIcon(icon: ToolbarButton?, onClick: (() -> Unit)? = null) {
        // Removing the old views first keeps repeated calls from stacking buttons.
        leftButtonContainer.removeAllViews()
        if (icon != null) {
            leftButtonContainer.addView(icon)
            leftButtonContainer.visibility = View.VISIBLE
            leftButtonContainer.onSingleClick { onClick?.invoke() }
        } else {
            leftButtonContainer.visibility = View.GONE
            // Replacing the handler with an empty one stops an earlier callback from firing on the
            // hidden container.
            leftButtonContainer.onSingleClick { }
        }
    }

    fun setRightIcon(icon: ToolbarButton?, onClick: (() -> Unit)? = null) {
        rightButtonContainer.removeAllViews()
        if (icon != null) {
            rightButtonContainer.addView(icon)
            rightButtonContainer.visibility = View.VISIBLE
            rightButtonContainer.onSingleClick { onClick?.invoke() }
        } else {
            rightButtonContainer.visibility = View.GONE
            rightButtonContainer.onSingleClick { }
        }
    }

    fun setupWithNavController(navController: NavController, topLevelDestinations: Set<Int>) {
        // Runs on every destination change and creates a new BackButton each time for a
        // destination that is not top-level; when currentDestination is null its id is null, which
        // is never in the set, so a back button is shown.
        navController.addOnDestinationChangedListener { controller, _, _ ->
            if (!topLevelDestinations.contains(controller.currentDestination?.id)) {
                val button = BackButton(context)
                setLeftIcon(button) {
                    navController.navigateUp()
                }
            } else {
                setLeftIcon(null)
            }
        }
    }

    private fun configTitleWith(config: TitleImpl) {
        toolbarTitle.typeface = config.font.toTypeface()
        // The textSize setter of TextView reads the value as scaled pixels (sp).
        toolbarTitle.textSize = config.fontSize
        toolbarTitle.setTextColor(config.color.hexToColor())
    }
}
