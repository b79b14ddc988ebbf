/*
 * Shows a horizontal label made of a lock icon followed by a text. Both are colored from the same
 * exclusiveLabel config. The icon is tinted with its color, and setupConfig styles the text. The
 * extension function lets Anko DSL layouts add the label inline, with an optional init block to
 * adjust it.
 */
package com.jalverel.helpontour.Modules.Updates.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.ViewManager

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.jalverel.helpontour.Extensions.setupConfig
import com.jalverel.helpontour.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

class ExclusiveLabel(context: Context) : _LinearLayout(context) {

    init {
        val uiConfig = AppConfig.uiConfig.feedParams.exclusiveLabel

        layoutParams = LayoutParams(matchParent, wrapContent)

        imageView {
            setImageResource(R.drawable.ic_locked_post)
            // SRC_IN replaces the icon's colors with the configured one while keeping its alpha.
            colorFilter = PorterDuffColorFilter(uiConfig.color.hexToColor(), PorterDuff.Mode.SRC_IN)
        }
                .lparams(dip(18), dip(20))

        textView {
            text = resources.getString(R.string.updates_exclusive)
            setupConfig(uiConfig)
        }
                .lparams(width = wrapContent, height = wrapContent) {
                    // The small top margin shifts the text down a little relative to the 20dp-high
                    // icon, and the left margin separates it from the icon.
                    topMargin = dip(3)
                    leftMargin = dip(11)
                }
    }
}

inline fun ViewManager.exclusiveLabel(init: ExclusiveLabel.() -> Unit = {}): ExclusiveLabel {
    // ankoView creates the label, adds it to this ViewManager and runs init on it. A theme of 0
    // means no extra theme wraps the context.
    return ankoView({ ExclusiveLabel(it) }, theme = 0, init = init)
}
