package com.jalverel.helpontour.Modules.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.HelpOnTourToolbar

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * The view of every NavigationFragment: its toolbar (help_on_tour_toolbar) above the container
 * the pushed child fragments are placed into.
 */
class NavigationFragmentView(context: Context) : _LinearLayout(context) {

    val toolbar: Toolbar = HelpOnTourToolbar(context)
    val contentContainer: FrameLayout

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        setBackgroundColor(AppConfig.uiConfig.primaryBgColor.hexToColor())
        toolbar.setBackgroundColor(AppConfig.uiConfig.primaryBgColor.hexToColor())
        addView(toolbar, LinearLayout.LayoutParams(matchParent, wrapContent))
        contentContainer = frameLayout {
            id = navHostContainerId
        }.lparams(matchParent, 0) {
            weight = 1f
        }
    }

    companion object {
        /**
         * One id for every instance: each NavigationFragment's manager looks the container up in
         * its own host view. Generated ids never collide with the resource ids.
         */
        val navHostContainerId: Int = View.generateViewId()
    }
}
