/*
 * Builds the tour screen as a relative layout with three overlapping children: a full-size event
 * list, a full-size empty-state panel that starts hidden, and a centred progress bar that starts
 * visible. Colours and fonts come from the app UI config. TourFragment later toggles the
 * visibility of the empty panel and the spinner. Later children draw on top, so the empty panel
 * covers the list when it is shown.
 */
package com.jalverel.helpontour.Modules.Tours

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.EmptyScreenView
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setIndeterminateIndicatorTint
import com.jalverel.helpontour.UIConfigComponents.LabelParams
import com.jalverel.helpontour.mainBoldFont
import com.jalverel.helpontour.mainRegularFont

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.topPadding

class TourView : _RelativeLayout {

    val recyclerView : RecyclerView
    val emptyScreenView: EmptyScreenView
    val progressBar: ProgressBar

    constructor(context: Context) : super(context) {
        val backgroundColor = AppConfig.uiConfig.primaryBgColor.hexToColor()
        recyclerView = recyclerView {
            // With clipping off, items scroll through the 32dp top and 37dp bottom padding instead
            // of being cut off at its edge.
            clipToPadding = false
            layoutManager = LinearLayoutManager(context)
            this.backgroundColor = backgroundColor
            addItemDecoration(TourItemOffsetDecorator())
            topPadding = dip(32)
            bottomPadding = dip(37)
        }.lparams(width = matchParent, height = matchParent)

        val uiConfig = AppConfig.uiConfig

        val titleParams = LabelParams(uiConfig.mainBoldFont(), 16, uiConfig.primaryTextColor)
        val descriptionParams = LabelParams(uiConfig.mainRegularFont(), 16, uiConfig.primaryTextColor)
        // The panel uses the same background colour as the list, so it hides the list completely
        // while visible.
        emptyScreenView = ankoView({ EmptyScreenView(it, titleParams, descriptionParams, backgroundColor) }, theme = 0) {
            fillTitle("No tour dates planned")
            fillText("Check back again later for updates.")
            visibility = View.GONE
        }.lparams(width = matchParent, height = matchParent)

        progressBar = progressBar {
            setIndeterminateIndicatorTint(AppConfig.uiConfig.primaryTextColor.hexToColor())
            // The bar starts visible so a spinner shows before the first view-model update sets
            // its state.
            visibility = View.VISIBLE
        }.lparams{
            centerInParent()
        }
    }
}
