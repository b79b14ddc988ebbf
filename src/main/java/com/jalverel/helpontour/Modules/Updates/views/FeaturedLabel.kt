/*
 * Builds a horizontal label made of a tinted featured icon followed by the localized featured
 * text, styled from the feed's featuredLabel settings in AppConfig. All styling is read once,
 * during construction, so later config changes do not reach an existing label. The featuredLabel
 * extension lets Anko layouts create and add it inline.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.ViewManager

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

class FeaturedLabel(context: Context): _LinearLayout(context) {
    init {
        val config = AppConfig.uiConfig.feedParams

        val bgColor = config.featuredLabel.backgroundColor?.let{ hexToColor(it) }

        // When no background color is configured, the label keeps its default background.
        // Otherwise it gets a color drawable built with 14dp passed to DrawableBuilder.
        bgColor?.let {
            backgroundDrawable = DrawableBuilder.createColorDrawable(it, context.dip(14).toFloat())
        }

        imageView {
            imageResource = R.drawable.ic_featured
            // SRC_IN keeps the icon's shape but replaces its pixels with the configured color, so
            // the drawable's own color does not matter.
            colorFilter = PorterDuffColorFilter(hexToColor(config.featuredLabel.color), PorterDuff.Mode.SRC_IN)
        }.lparams {
            topMargin   = context.dip(5)
            leftMargin  = context.dip(9)
            width       = context.dip(13)
            height      = context.dip(13)
        }

        textView {
            setupConfig(config.featuredLabel)
            text = resources.getString(R.string.updates_featured)
        }.lparams {
            topMargin       = context.dip(4)
            bottomMargin    = context.dip(4)
            leftMargin      = context.dip(6)
            rightMargin     = context.dip(8)
        }
    }
}

fun ViewManager.featuredLabel(init: FeaturedLabel.() -> Unit = {}): FeaturedLabel {
    return ankoView({ FeaturedLabel(it) }, 0) { init() }
}
