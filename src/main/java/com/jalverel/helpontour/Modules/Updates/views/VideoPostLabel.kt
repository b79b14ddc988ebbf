/*
 * Builds the play badge shown over video posts: a RelativeLayout with a rounded background in the
 * configured badge color and a play icon, tinted with the configured icon color, centred inside
 * it. The ViewManager extension lets Anko layouts create the badge inline and run extra setup on
 * it.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.ViewManager
import android.widget.RelativeLayout

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.R

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView

class VideoPostLabel(context: Context) : _RelativeLayout(context) {
    init {
        val feedParams = AppConfig.uiConfig.feedParams
        backgroundDrawable = DrawableBuilder.createColorDrawable(feedParams.playVideoBadge.backgroundColor.hexToColor(), dip(18).toFloat())

        imageView {
            imageResource = R.drawable.ic_play
            feedParams.playVideoBadge.iconColor.hexToColor().let {
                // SRC_IN keeps the icon's shape but paints all its visible pixels in the
                // configured icon color.
                setColorFilter(PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN))
            }
        }.lparams(width = dip(17), height = dip(18)) {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}

inline fun ViewManager.videoPostLabel(init: VideoPostLabel.() -> Unit = {}): VideoPostLabel {
    return ankoView({ VideoPostLabel(it) }, theme = 0) { init() }
}
